package net.pelvevo.amoled.prism.live.wallpaper;

import android.os.Bundle;

public class GdxActivity extends com.badlogic.gdx.backends.android.AndroidApplication {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.badlogic.gdx.backends.android.AndroidApplicationConfiguration config = new com.badlogic.gdx.backends.android.AndroidApplicationConfiguration();
        // Start the renderer with the default backend configuration
        initialize(new WallpaperRenderer(this), config);
    }
}
