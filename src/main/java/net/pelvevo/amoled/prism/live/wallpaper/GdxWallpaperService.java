/*
 * Runs the live wallpaper on libGDX's Android backend, with a renderer subclass that turns
 * home-screen scroll offsets into a horizontal shift.
 */
package net.pelvevo.amoled.prism.live.wallpaper;

import android.content.Context;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

public class GdxWallpaperService extends AndroidLiveWallpaperService {
    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        // The renderer gets this service as its Context and a default
        // AndroidApplicationConfiguration.
        initialize(new WallpaperListener(GdxWallpaperService.this), new AndroidApplicationConfiguration());
    }

    /**
     * Adds the wallpaper callbacks to WallpaperRenderer; only the offset change does anything, the
     * preview and icon-drop callbacks are left empty.
     */
    public static class WallpaperListener extends WallpaperRenderer implements AndroidWallpaperListener {
        WallpaperListener(Context context) {
            super(context);
        }

        @Override
        public void previewStateChange(boolean isPreview) {

        }

        @Override
        public void iconDropped(int x, int y) {

        }

        /**
         * Example: with five pages xOffsetStep is 0.25, so at the middle page (xOffset 0.5) and
         * width 1080 the shift is 0.5 * 1080 * 0.33333334 * 4 = 720.
         */
        @Override
        public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // shift by a third of the width per home screen page; a step of 0 means one page, no shift
            pendingOffset = xOffsetStep == 0 ? 0 : (xOffset * (width * 0.33333334f * (1.0f / xOffsetStep)));
        }
    }

}
