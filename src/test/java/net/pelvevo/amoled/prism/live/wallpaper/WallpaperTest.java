/*
 * Draws wallpaper and preview frames through SystemHost and works out from the recorded triangles
 * which parts of the scene were drawn. Each vertex in ShadowFrameGLES20.draws is four floats (x,
 * y, z and packed colour), so vertex i starts at index 4i, and every three vertices make a
 * triangle. Settings are changed on App between frames of one host. The tests check that the next
 * frames follow those settings, that surface size and launcher page offsets move the particles,
 * and that a long gap between frames is limited.
 */
package net.pelvevo.amoled.prism.live.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import stubs.gpu.ShadowFrameGLES20;

/**
 * Frames of 200x200 px at density 1: dots of radius 1.5, lines 1 wide, prism triangles between
 * particles up to 50 apart.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static double side(float[] draw, int a, int b) {
        // a and b are vertex indices; x of vertex a is at 4a and y at 4a + 1.
        return Math.hypot(draw[a * 4] - draw[b * 4], draw[a * 4 + 1] - draw[b * 4 + 1]);
    }

    private static boolean near(double length, double expected, double tolerance) {
        return Math.abs(length - expected) < tolerance;
    }

    /** The triangles of the last frame by what drew them: dots (all sides 1.5), lines (a side 1), prism. */
    private static int[] kinds() {
        int[] kinds = new int[3];
        for (float[] draw : ShadowFrameGLES20.draws) {
            // t counts vertices, stepping three per triangle.
            for (int t = 0; t < draw.length / 4; t += 3) {
                double a = side(draw, t, t + 1), b = side(draw, t + 1, t + 2), c = side(draw, t, t + 2);
                // Dots are tested first, so a dot triangle is never also counted as a line. Any
                // other triangle with a side within 1e-4 of 1 counts as a line, and all the rest
                // count as prism.
                if (near(a, 1.5, 1e-3) && near(b, 1.5, 1e-3) && near(c, 1.5, 1e-3)) {
                    kinds[0]++;
                } else if (near(a, 1, 1e-4) || near(b, 1, 1e-4) || near(c, 1, 1e-4)) {
                    kinds[1]++;
                } else {
                    kinds[2]++;
                }
            }
        }
        return kinds;
    }

    private static void show(boolean dots, boolean lines, boolean prism) {
        App.getInstance().setShowDots(dots);
        App.getInstance().setShowLines(lines);
        App.getInstance().setShowPrism(prism);
    }

    @Test
    public void liveWallpaperDrawsTheStoredSettingsFrameByFrame() throws Exception {
        SystemHost wallpaper = SystemHost.wallpaper(200, 200);
        wallpaper.frame();
        // Two frames are drawn, and kinds() sees only the second, since each frame() clears the
        // record first.
        wallpaper.frame();

        // Opaque black, the default background.
        assertArrayEquals(new float[]{0, 0, 0, 1}, ShadowFrameGLES20.clearColor, 0);
        int[] kinds = kinds();
        // With the stored defaults, dots are off while lines and prism are on.
        assertEquals(0, kinds[0]);
        assertTrue(kinds[1] > 0 && kinds[2] > 0);
        // The wallpaper's start event is the first Answers message of the run.
        assertEquals("General. StartWallpaper {version=2.0.0, android=35}", ShadowLog.getLogsForTag("Answers").get(0).msg);
    }

    @Test
    public void previewDrawsTheSameRenderer() {
        SystemHost preview = SystemHost.preview(200, 200);
        preview.frame();
        assertTrue(ShadowFrameGLES20.triangles() > 0);
    }

    @Test
    public void dotsLinesAndPrismEachDrawOnlyWhenOn() throws Exception {
        SystemHost wallpaper = SystemHost.wallpaper(200, 200);
        // Each row is dots, lines, prism, the same order as the indexes of kinds(). One host is
        // reused, so each setting must show on the very next frame.
        boolean[][] settings = {{true, false, false}, {false, true, false}, {false, false, true}, {true, true, true}};
        for (boolean[] on : settings) {
            show(on[0], on[1], on[2]);
            wallpaper.frame();
            int[] kinds = kinds();
            for (int kind = 0; kind < 3; kind++) {
                assertEquals(on[kind], kinds[kind] > 0);
            }
        }
    }

    @Test
    public void aChangedSettingRebuildsTheSceneInOneColourOrRainbowRows() throws Exception {
        show(true, true, true);
        SystemHost wallpaper = SystemHost.wallpaper(200, 200);
        wallpaper.frame();
        // With solid colour off, the rows come in many colours, more than ten distinct ones.
        assertTrue(ShadowFrameGLES20.colors().size() > 10);

        App.getInstance().setSolidColor(true);
        App.getInstance().setColor(Color.RED);
        App.getInstance().setBackgroundColor(Color.BLUE);
        wallpaper.frame();
        // libGDX packs colours as ABGR: red is the lowest byte
        assertEquals(Collections.singleton(0x0000ff), ShadowFrameGLES20.colors());
        // the frame clears before it rebuilds, so the new background shows from the next one
        wallpaper.frame();
        // Red 0, green 0, blue 1, alpha 1: the blue background.
        assertArrayEquals(new float[]{0, 0, 1, 1}, ShadowFrameGLES20.clearColor, 0);
    }

    @Test
    public void aSurfaceThatChangesOnlyInHeightRebuildsTheScene() throws Exception {
        show(true, false, false);
        SystemHost wallpaper = SystemHost.wallpaper(200, 200);
        // Width stays 200 and only the height doubles to 400, so a vertex with y above 300 shows
        // that the particles now fill the taller surface.
        wallpaper.graphics.onSurfaceChanged(ShadowFrameGLES20.gl10(), 200, 400);
        wallpaper.frame();
        float top = 0;
        for (float[] draw : ShadowFrameGLES20.draws) {
            // Starts at 1 and steps by 4, so it reads the y of every vertex.
            for (int v = 1; v < draw.length; v += 4) {
                top = Math.max(top, draw[v]);
            }
        }
        assertTrue(top > 300);
    }

    /** Where the first particle is: the centre of the first dot drawn. */
    private static float[] firstParticle(SystemHost host) {
        host.frame();
        // Valid only while dots are the only part drawn, as each caller arranges with show(true,
        // false, false).
        return new float[]{ShadowFrameGLES20.draws.get(0)[0], ShadowFrameGLES20.draws.get(0)[1]};
    }

    @Test
    public void pageChangesMoveParticlesOnlyWhenScrollingAndLongFramesAreClamped() throws Exception {
        show(true, false, false);
        SystemHost wallpaper = SystemHost.wallpaper(200, 200);
        float[] p = firstParticle(wallpaper);
        wallpaper.engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
        // With scrolling on, moving to offset 0.5 of five pages shifts the particle by more than
        // 100 px, half the 200 px width.
        assertTrue(Math.abs(firstParticle(wallpaper)[0] - p[0]) > 100);
        // a single-page launcher reports a page step of zero: no page, no shift
        p = firstParticle(wallpaper);
        wallpaper.engine.onOffsetsChanged(0.5f, 0f, 0f, 0f, 0, 0);
        // The 20 px tolerance leaves room for one frame of ordinary motion.
        assertTrue(Math.abs(firstParticle(wallpaper)[0] - p[0]) < 20);

        App.getInstance().setScrolling(false);
        p = firstParticle(wallpaper);
        wallpaper.engine.onOffsetsChanged(0.75f, 0f, 0.25f, 0f, 0, 0);
        // With scrolling off, the same kind of page change must not shift the particles.
        assertTrue(Math.abs(firstParticle(wallpaper)[0] - p[0]) < 20);

        // a 10 s stall moves the particles as one frame of 0.016 s does
        p = firstParticle(wallpaper);
        // AndroidGraphics takes each frame's delta from lastFrameTime, so moving it 10 s back
        // makes the next frame's delta about 10 s.
        ReflectionHelpers.setField(wallpaper.graphics, "lastFrameTime", System.nanoTime() - 10_000_000_000L);
        float[] q = firstParticle(wallpaper);
        assertTrue(Math.hypot(q[0] - p[0], q[1] - p[1]) < 1);
    }
}
