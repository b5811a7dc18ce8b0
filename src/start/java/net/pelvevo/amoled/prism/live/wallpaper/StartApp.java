/*
 * Drives the app once under Robolectric and prints a plain-text report rather than asserting
 * anything. The settings screen is printed as its visible view tree. The wallpaper gets three
 * frames and one more after a launcher page change, and the preview gets one frame; each is drawn
 * through SystemHost and summarised from the static record in ShadowFrameGLES20. Last come the
 * messages logged under the Answers tag. Because SystemHost.frame clears that record before
 * drawing, frame() must print straight after it draws.
 */
package net.pelvevo.amoled.prism.live.wallpaper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import stubs.gpu.ShadowFrameGLES20;

/**
 * The start: runs the app in its host, Robolectric, and prints what the settings screen shows and
 * what the live wallpaper and the preview draw. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("== Settings screen (MainActivity)");
        // android.R.id.content is the container holding the activity's own layout, so the printed
        // tree starts at that layout rather than at the window decor.
        show(Robolectric.setupActivity(MainActivity.class).findViewById(android.R.id.content), "");

        System.out.println("== Live wallpaper (GdxWallpaperService), 1080x1920");
        SystemHost wallpaper = SystemHost.wallpaper(1080, 1920);
        for (int i = 1; i <= 3; i++) {
            frame("frame " + i, wallpaper);
        }
        // An x step of 0.25 gives five pages (offsets 0, 0.25, 0.5, 0.75, 1); an x offset of 0.5
        // is the one at index 2, the middle page.
        wallpaper.engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
        frame("after a page change to page 2 of 5", wallpaper);

        System.out.println("== Full-screen preview (GdxActivity), 720x1280");
        frame("frame 1", SystemHost.preview(720, 1280));

        System.out.println("== Analytics log");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            System.out.println(item.msg);
        }
    }

    private static void frame(String name, SystemHost host) {
        host.frame();
        // Triangles are all recorded vertices divided by three, and colours are the distinct
        // packed colours with alpha left out.
        System.out.println(name + ": clear colour " + Arrays.toString(ShadowFrameGLES20.clearColor) + ", "
                + ShadowFrameGLES20.triangles() + " triangles in " + ShadowFrameGLES20.colors().size() + " colours");
    }

    private static void show(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so GONE controls
        // such as a hidden button never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " " + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        // Switches are TextViews too, so their line carries both their text and on or off.
        if (view instanceof CompoundButton) {
            line += ((CompoundButton) view).isChecked() ? " on" : " off";
        } else if (view instanceof SeekBar) {
            line += " " + ((SeekBar) view).getProgress();
        } else if (view instanceof RoundColorView) {
            // %08x prints the colour as eight hex digits of ARGB, so opaque black shows as
            // #ff000000.
            line += String.format(" #%08x", ((RoundColorView) view).getColor());
        }
        System.out.println(indent + line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
