package net.pelvevo.amoled.prism.live.wallpaper;

import android.os.Bundle;

public class GdxActivity extends com.badlogic.gdx.backends.android.a_2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.badlogic.gdx.backends.android.c config = new com.badlogic.gdx.backends.android.c();
        // Start the renderer with the default backend configuration
        a(new c(this), config);
    }
}
