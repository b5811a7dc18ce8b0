/*
 * Stands in for the system around the two GL hosts, the live wallpaper engine and the preview
 * activity. wallpaper() walks the engine through the callbacks the system makes when it shows a
 * wallpaper, and preview() only sets up the activity. Both then go through the constructor, which
 * gives libGDX's AndroidGraphics a created surface of the given size. After that, frame() can be
 * called any number of times, each call drawing one frame into ShadowFrameGLES20's record.
 */
package net.pelvevo.amoled.prism.live.wallpaper;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import javax.microedition.khronos.opengles.GL10;

import stubs.gpu.ShadowFrameGLES20;

/**
 * Does the part of the system that Robolectric lacks, and no more: it gives the wallpaper engine
 * its connection and surface, and, in place of GLSurfaceView's GL thread, hands libGDX's renderer
 * its surface and frames.
 */
class SystemHost {
    /**
     * One shared GL10 proxy that answers only glGetString; the drawing itself goes through GLES20
     * and its shadow.
     */
    private static final GL10 GL = ShadowFrameGLES20.gl10();
    final AndroidGraphics graphics;
    final WallpaperService.Engine engine;

    private SystemHost(AndroidGraphics graphics, WallpaperService.Engine engine, int width, int height) {
        this.graphics = graphics;
        this.engine = engine;
        // Created before changed, in the order GLSurfaceView calls them; the size reaches libGDX
        // only through onSurfaceChanged.
        graphics.onSurfaceCreated(GL, null);
        graphics.onSurfaceChanged(GL, width, height);
    }

    /** The system starts GdxWallpaperService and shows its engine on a surface of that size. */
    static SystemHost wallpaper(int width, int height) throws Exception {
        GdxWallpaperService service = Robolectric.setupService(GdxWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        Class<?> connection = Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper");
        // allocateInstance builds the engine's connection wrapper without running its constructor,
        // so none of the wrapper's own fields are set; the object only fills the engine's
        // mIWallpaperEngine field.
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", ReflectionHelpers.<sun.misc.Unsafe>getStaticField(sun.misc.Unsafe.class, "theUnsafe").allocateInstance(connection));
        // Same order as the system uses: create, surface created, surface size, then visible.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        return new SystemHost((AndroidGraphics) service.getLiveWallpaper().getGraphics(), engine, width, height);
    }

    /** The full-screen preview, GdxActivity, on a surface of that size. */
    static SystemHost preview(int width, int height) {
        GdxActivity activity = Robolectric.setupActivity(GdxActivity.class);
        // A preview has no engine, so engine is null here and callers must not send page offsets
        // to it.
        return new SystemHost((AndroidGraphics) activity.getGraphics(), null, width, height);
    }

    /** Draws one frame; ShadowFrameGLES20 then holds what it cleared and drew. */
    void frame() {
        // clearColor is not reset, so it keeps the last glClearColor value, which may come from an
        // earlier frame.
        ShadowFrameGLES20.reset();
        graphics.onDrawFrame(GL);
    }
}
