package net.pelvevo.amoled.prism.live.wallpaper;

import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void opens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(((Switch) activity.findViewById(R.id.lines)).isChecked());
    }
}
