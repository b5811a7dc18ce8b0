/*
 * Runs a libGDX application inside an Android activity, handing the backend a WallpaperRenderer
 * built with this activity when the activity is created.
 */
package net.pelvevo.amoled.prism.live.wallpaper;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class GdxActivity extends AndroidApplication {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the base Activity setup to run before initialize is called.
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Start the renderer with the default backend configuration
        initialize(new WallpaperRenderer(this), config);
    }
}
