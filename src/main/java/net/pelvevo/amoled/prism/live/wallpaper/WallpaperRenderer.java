/*
 * Renders a libGDX live-wallpaper scene of drifting points that wrap around the screen, linked by
 * fading lines when close and filled as triangles where three are mutually close. Settings are
 * read from App in reconfigure, which rebuilds the particles and a per-row color table; render
 * polls the same settings every frame and calls reconfigure again when any differs. create must
 * run before resize, and a resize to a new size must run before render, because render uses the
 * renderer, the color table and the background that those calls build.
 */
package net.pelvevo.amoled.prism.live.wallpaper;

import android.content.Context;
import android.graphics.Color;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WallpaperRenderer implements ApplicationListener {

    private final Random random = new Random();

    /**
     * Both the maximum link distance and the margin beyond each screen edge in which particles
     * keep moving before they wrap.
     */
    private final float radius;
    private final float pointRadius;
    private final float lineWidth;

    int width = 0;
    private int height = 0;

    private ShapeRenderer shapeRenderer;
    private final List<Particle> particles = new ArrayList<Particle>();
    private final float density;

    private com.badlogic.gdx.graphics.Color[] colors;
    private com.badlogic.gdx.graphics.Color background;

    private boolean showPoints;
    private boolean showLines;
    private boolean showTriangles;
    private boolean scrolling;
    private boolean singleColor;
    private int speed;
    private int startColorArgb;
    private int backgroundArgb;
    private float lastOffset;
    /**
     * A horizontal scroll offset that render consumes once and then resets to 0.
     */
    float pendingOffset;

    WallpaperRenderer(final Context context) {
        AnswersLogger.logEvent("General", "StartWallpaper");

        // screen density scale factor
        density = context.getResources().getDisplayMetrics().density;

        // all constants here are specified in dp, adjust them for current screen density
        radius = dpToPx(50f);
        pointRadius = dpToPx(1.5f);
        lineWidth = dpToPx(1f);
    }


    private float dpToPx(float dp) {
        return dp * density;
    }

    private float pxToDp(float px) {
        return px / density;
    }

    private void reconfigure(int width, int height) {
        // set shape renderer coords to correspond to pixels
        Matrix4 projectionMatrix = shapeRenderer.getProjectionMatrix();
        // Maps shape coordinates one-to-one onto pixels with y pointing up, so row 0 of the color
        // table is the bottom of the screen.
        projectionMatrix.setToOrtho2D(0, 0, width, height);
        shapeRenderer.setProjectionMatrix(projectionMatrix);

        // generate particles
        particles.clear();

        showPoints = App.getInstance().isShowDots();
        showLines = App.getInstance().isShowLines();
        showTriangles = App.getInstance().isShowPrism();
        scrolling = App.getInstance().isScrolling();
        singleColor = App.getInstance().isSolidColor();

        speed = App.getInstance().getSpeed();

        startColorArgb = App.getInstance().getColor();
        backgroundArgb = App.getInstance().getBackgroundColor();

        final float speedInPx = dpToPx(speed);
        // Roughly one particle per 900 dp² of the screen grown by 100 dp each way: at density 2 a
        // 720x1280 px screen is 360x640 dp, giving 460 * 740 / 900 = 378 particles.
        final int particleCount = (int) ((pxToDp(width) + 100) * (pxToDp(height) + 100) / 900);
        for (int i = 0; i < particleCount; i++) {
            // The angle is in degrees; every particle gets the same speed in a random direction.
            final double angle = random.nextDouble() * 360;
            particles.add(new Particle(
                    (random.nextFloat() * (width + radius * 2) - radius),
                    (random.nextFloat() * (height + radius * 2) - radius),
                    (float) (speedInPx * Math.cos(Math.toRadians(angle))),
                    (float) (speedInPx * Math.sin(Math.toRadians(angle))),
                    i));
        }

        // The stored size is what resize compares against, so a first resize to any non-zero size
        // triggers this method.
        this.width = width;
        this.height = height;
        // One color per pixel row; particles take the color of the row they are on.
        colors = new com.badlogic.gdx.graphics.Color[this.height];

        com.badlogic.gdx.graphics.Color baseColor = new com.badlogic.gdx.graphics.Color();
        com.badlogic.gdx.graphics.Color.argb8888ToColor(baseColor, startColorArgb);

        float[] hsv = new float[3];
        hsv[1] = 1f;
        hsv[2] = 1f;
        for (int i = 0; i < colors.length; i++) {
            if (singleColor) {
                // In single-color mode every row shares the same Color instance.
                colors[i] = baseColor;
            } else {
                // Hue falls with the row index over the whole wheel: at height 1280, row 0 gets
                // 1279/1280 * 360 ≈ 359.7 and the top row gets 0, both red.
                hsv[0] = (float) (colors.length - (i + 1)) / colors.length * 360f;
                colors[i] = new com.badlogic.gdx.graphics.Color();
                com.badlogic.gdx.graphics.Color.argb8888ToColor(colors[i], Color.HSVToColor(hsv));
            }
        }

        background = new com.badlogic.gdx.graphics.Color();
        com.badlogic.gdx.graphics.Color.argb8888ToColor(background, backgroundArgb);
    }

    @Override
    public void create() {
        shapeRenderer = new ShapeRenderer();
    }

    @Override
    public void resize(int width, int height) {
        // Repeated calls with an unchanged size keep the existing particles.
        if (this.width != width || this.height != height) {
            reconfigure(width, height);
        }
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(background.r, background.g, background.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Any changed setting rebuilds everything, including new random particle positions.
        if (showPoints != App.getInstance().isShowDots()
                || showLines != App.getInstance().isShowLines()
                || showTriangles != App.getInstance().isShowPrism()
                || scrolling != App.getInstance().isScrolling()
                || singleColor != App.getInstance().isSolidColor()
                || speed != App.getInstance().getSpeed()
                || startColorArgb != App.getInstance().getColor()
                || backgroundArgb != App.getInstance().getBackgroundColor()
                ) {
            reconfigure(width, height);
        }

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        float deltaSec = Gdx.graphics.getDeltaTime();
        // clamp unusually long frames
        if (deltaSec > 1f) {
            deltaSec = 0.016f;
        }
        float offsetShift = 0;
        // The scroll shift is the change since the last applied offset, added to every particle's
        // x this frame only.
        if (scrolling && pendingOffset != 0 && !Float.isNaN(pendingOffset)) {
            offsetShift = lastOffset - pendingOffset;
            lastOffset = pendingOffset;
            pendingOffset = 0;
        }

        for (int i = 0; i < particles.size(); i++) {
            final Particle p = particles.get(i);
            p.neighbors.clear();

            p.posX += (p.velX * deltaSec) + offsetShift;
            p.posY += p.velY * deltaSec;

            // Wrapping moves a particle across the full band width of screen plus two margins, so
            // it reappears just outside the opposite edge.
            if (p.posX < -radius) {
                p.posX = p.posX + width + radius * 2;
            } else if (p.posX > width + radius) {
                p.posX = p.posX - width - radius * 2;
            }

            if (p.posY < -radius) {
                p.posY = p.posY + height + radius * 2;
            } else if (p.posY > height + radius) {
                p.posY = p.posY - height - radius * 2;
            }

            // Positions in the margins lie outside the table, so the row is clamped to the first
            // or last entry.
            int y = (int) p.posY;
            if (y < 0) {
                y = 0;
            } else if (y >= colors.length) {
                y = colors.length - 1;
            }
            p.color = colors[y];

            if (showPoints) {
                shapeRenderer.setColor(p.color);
                shapeRenderer.circle(p.posX, p.posY, pointRadius);
            }
        }

        for (int i = 0; i < particles.size(); i++) {
            final Particle p1 = particles.get(i);
            for (int j = i + 1; j < particles.size(); j++) {
                final Particle p2 = particles.get(j);

                // This cheap box test skips the square root for pairs that are clearly too far
                // apart.
                if (Math.abs(p1.posX - p2.posX) > radius
                        || Math.abs(p1.posY - p2.posY) > radius) {
                    continue;
                }

                final double distance = p1.distanceTo(p2);
                if (distance <= radius) {
                    // Alpha fades linearly with distance: with a 100 px radius, a pair 25 px apart
                    // gets 0.75 and a pair at exactly 100 px gets 0.
                    float alpha = (float) ((radius - distance) / radius);

                    // Each link is stored only on the higher-index particle, and that particle's
                    // color tints the line, so neighbor sets hold only lower-index particles.
                    if (p1.index > p2.index) {
                        if (showLines) {
                            shapeRenderer.setColor(p1.color.r, p1.color.g, p1.color.b, alpha);
                        }
                        p1.neighbors.add(p2);
                    } else {
                        if (showLines) {
                            shapeRenderer.setColor(p2.color.r, p2.color.g, p2.color.b, alpha);
                        }
                        p2.neighbors.add(p1);
                    }

                    if (showLines) {
                        shapeRenderer.rectLine(p1.posX, p1.posY, p2.posX, p2.posY, lineWidth);
                    }
                }
            }
        }

        // Because neighbor sets hold only lower indices, a triangle a > b > c is found once, as p1
        // = a, p2 = b, p3 = c; its alpha comes from its longest edge, tinted by the highest-index
        // corner.
        if (showTriangles) {
            for (int i = 0; i < particles.size(); i++) {
                final Particle p1 = particles.get(i);
                for (Particle p2 : p1.neighbors) {
                    for (Particle p3 : p1.neighbors) {
                        if (p2 == p3 || !p2.neighbors.contains(p3)) {
                            continue;
                        }

                        final double maxDistance = Math.max(Math.max(p1.distanceTo(p2), p1.distanceTo(p3)), p2.distanceTo(p3));
                        float alpha = (float) ((radius - maxDistance) / radius);

                        shapeRenderer.setColor(p1.color.r, p1.color.g, p1.color.b, alpha);
                        shapeRenderer.triangle(p1.posX, p1.posY, p2.posX, p2.posY, p3.posX, p3.posY);
                    }
                }
            }
        }

        // Flushes all shapes queued since begin in one batch.
        shapeRenderer.end();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        shapeRenderer.dispose();
    }
}
