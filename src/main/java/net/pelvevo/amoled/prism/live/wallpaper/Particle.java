/*
 * Holds one moving wallpaper point: fixed velocity and index, a position and row color that the
 * renderer updates each frame, and a neighbor set it clears and refills every frame.
 */
package net.pelvevo.amoled.prism.live.wallpaper;

import java.util.HashSet;
import java.util.Set;

class Particle {

    final Set<Particle> neighbors = new HashSet<Particle>();
    final float velX;
    final float velY;
    final int index;
    com.badlogic.gdx.graphics.Color color;
    float posX;
    float posY;

    Particle(float posX, float posY, float velX, float velY, int index) {
        this.posX = posX;
        this.posY = posY;
        this.velX = velX;
        this.velY = velY;
        this.index = index;
    }

    /**
     * Straight-line distance in pixels, used for the link and triangle alpha.
     */
    double distanceTo(Particle p) {
        return Math.sqrt((posX - p.posX) * (posX - p.posX) + (posY - p.posY) * (posY - p.posY));
    }
}
