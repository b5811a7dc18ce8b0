/*
 * Drives MainActivity's settings screen under Robolectric with clicks, seek bar changes and dialog
 * buttons. Each result is checked three ways: the value stored in App, the control on screen, and
 * the event text logged under the Answers tag. Settings a test needs before the screen exists are
 * written through App.getInstance() before open(), so the activity shows them from its creation.
 * The colour picker is found as the latest dialog and driven through its hue, saturation and value
 * bars. The activities a button starts are read back from the activity's shadow.
 */
package net.pelvevo.amoled.prism.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every event message ends this way, so an expected text is built as the action's prefix and
     * attributes followed by this tail.
     */
    private static final String EVENT_END = ", version=2.0.0, android=35}";

    private static MainActivity open() {
        // Runs the activity up to resumed and visible, so its listeners are in place before a test
        // clicks anything.
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static Switch switchOf(MainActivity activity, int id) {
        return (Switch) activity.findViewById(id);
    }

    /** Checks what the screen shows: the dots, lines, prism, scrolling and rainbow switches, speed and colours. */
    private static void assertShows(MainActivity activity, boolean[] switches, int speed, int color, int background) {
        // Same order as the switches array that callers pass: dots, lines, prism, scrolling,
        // overrideColor.
        int[] ids = {R.id.dots, R.id.lines, R.id.prism, R.id.scrolling, R.id.overrideColor};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(switches[i], switchOf(activity, ids[i]).isChecked());
        }
        assertEquals(speed, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        assertEquals(color, ((RoundColorView) activity.findViewById(R.id.colorView)).getColor());
        assertEquals(background, ((RoundColorView) activity.findViewById(R.id.backgroundColorView)).getColor());
    }

    private static List<String> events() {
        // All messages in log order; tests use contains, since other events such as StartSettings
        // are logged as well.
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void opensShowingStoredSettingsAndLogsStart() {
        // Stored before open(), so the new screen has to read them at creation.
        App.getInstance().setShowDots(true);
        App.getInstance().setScrolling(false);
        App.getInstance().setSolidColor(true);
        App.getInstance().setSpeed(40);
        App.getInstance().setColor(Color.RED);
        MainActivity activity = open();

        assertTrue(events().contains("General. StartSettings {version=2.0.0, android=35}"));
        // Lines and prism show on without being set here, and overrideColor shows off because
        // solid colour is on; the background stays black.
        assertShows(activity, new boolean[]{true, true, true, false, false}, 40, Color.RED, Color.BLACK);
    }

    @Test
    public void switchesStoreAndLogTheirValue() {
        MainActivity activity = open();
        // Each click flips its switch from the stored value: dots go from off to on, and lines,
        // prism and scrolling from on to off, as the asserts below expect.
        switchOf(activity, R.id.dots).performClick();
        switchOf(activity, R.id.lines).performClick();
        switchOf(activity, R.id.prism).performClick();
        switchOf(activity, R.id.scrolling).performClick();

        assertTrue(App.getInstance().isShowDots());
        assertFalse(App.getInstance().isShowLines());
        assertFalse(App.getInstance().isShowPrism());
        assertFalse(App.getInstance().isScrolling());
        assertTrue(events().contains("Settings. Dots {value=true" + EVENT_END));
        assertTrue(events().contains("Settings. Lines {value=false" + EVENT_END));
        assertTrue(events().contains("Settings. Prism {value=false" + EVENT_END));
        assertTrue(events().contains("Settings. Scrolling {value=false" + EVENT_END));
    }

    @Test
    public void switchingOffTheLastOfDotsLinesAndPrismTurnsItBackOn() {
        // Each row names the switch left on last, then the two turned off before it; every row
        // opens a fresh screen.
        int[][] cases = {{R.id.dots, R.id.lines, R.id.prism}, {R.id.lines, R.id.dots, R.id.prism}, {R.id.prism, R.id.dots, R.id.lines}};
        for (int[] ids : cases) {
            MainActivity activity = open();
            Switch last = switchOf(activity, ids[0]);
            // setChecked arranges the starting state, with only the first switch of the row on.
            last.setChecked(true);
            switchOf(activity, ids[1]).setChecked(false);
            switchOf(activity, ids[2]).setChecked(false);
            // This click would leave all three off, so the screen has to turn this switch back on,
            // and the stored values must match what the three switches show.
            last.performClick();

            assertTrue(last.isChecked());
            assertEquals(switchOf(activity, R.id.dots).isChecked(), App.getInstance().isShowDots());
            assertEquals(switchOf(activity, R.id.lines).isChecked(), App.getInstance().isShowLines());
            assertEquals(switchOf(activity, R.id.prism).isChecked(), App.getInstance().isShowPrism());
        }
    }

    @Test
    public void overrideColorIsTheInverseOfSolidColourAndShowsTheColourButtonOnlyWhenSolid() {
        MainActivity activity = open();
        View colorButton = activity.findViewById(R.id.color);
        // Solid colour is off by default, so the override switch is on and the colour button
        // hidden.
        assertEquals(View.GONE, colorButton.getVisibility());

        // One click on the override turns solid colour on and shows the button; a second click
        // undoes both.
        switchOf(activity, R.id.overrideColor).performClick();
        assertTrue(App.getInstance().isSolidColor());
        assertEquals(View.VISIBLE, colorButton.getVisibility());

        switchOf(activity, R.id.overrideColor).performClick();
        assertFalse(App.getInstance().isSolidColor());
        assertEquals(View.GONE, colorButton.getVisibility());
    }

    /** Sets the picker's hue, saturation and value bars and presses the given button. */
    private static void pick(int hue, int saturation, int value, int button) {
        // The dialog opened by the click made just before this call.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first seek bar found anywhere in the dialog gives the row of bars. Hue, saturation
        // and value are taken as its children 1, 2 and 3, in that order.
        ViewGroup bars = (ViewGroup) ((View) findSeekBar(dialog.getWindow().getDecorView())).getParent();
        ((SeekBar) bars.getChildAt(1)).setProgress(hue);
        ((SeekBar) bars.getChildAt(2)).setProgress(saturation);
        ((SeekBar) bars.getChildAt(3)).setProgress(value);
        dialog.getButton(button).performClick();
        // AlertDialog passes button clicks to their listener through a Handler, so the main looper
        // is idled to run the listener before the caller's asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in child order and returns the first seek bar found, or null when the
     * subtree has none.
     */
    private static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = findSeekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void colourPickerOkStoresAndRepaintsCancelChangesNothing() {
        // Solid colour is on so the colour button is visible, as it must be for a user to press
        // it.
        App.getInstance().setSolidColor(true);
        MainActivity activity = open();
        RoundColorView colorView = (RoundColorView) activity.findViewById(R.id.colorView);
        RoundColorView backgroundView = (RoundColorView) activity.findViewById(R.id.backgroundColorView);

        activity.findViewById(R.id.color).performClick();
        // Hue 120 at full saturation and value is pure green, which equals Color.GREEN; hue 240
        // below gives Color.BLUE.
        pick(120, 100, 100, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.GREEN, App.getInstance().getColor());
        assertEquals(Color.GREEN, colorView.getColor());

        activity.findViewById(R.id.backgroundColor).performClick();
        pick(240, 100, 100, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.BLUE, App.getInstance().getBackgroundColor());
        assertEquals(Color.BLUE, backgroundView.getColor());

        activity.findViewById(R.id.color).performClick();
        // Hue 0 would be red, but Cancel must leave both the stored and the shown colour green.
        pick(0, 100, 100, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Color.GREEN, App.getInstance().getColor());
        assertEquals(Color.GREEN, colorView.getColor());
    }

    @Test
    public void speedIsStoredOnEveryChangeAndLoggedWhenTheDragEnds() {
        SeekBar seekBar = (SeekBar) open().findViewById(R.id.seekBar);
        // setProgress fires the change listener without any drag, and the speed is stored at once;
        // the event waits for the drag to end.
        seekBar.setProgress(30);
        assertEquals(30, App.getInstance().getSpeed());
        assertFalse(events().contains("Settings. Speed {value=30" + EVENT_END));

        // No touch is simulated, so the end of a drag is reported by calling the listener
        // directly.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(events().contains("Settings. Speed {value=30" + EVENT_END));
    }

    @Test
    public void resetRestoresEverySettingAndControl() {
        // Solid colour is on so that reset has to turn it off and hide the colour button again.
        App.getInstance().setSolidColor(true);
        MainActivity activity = open();
        switchOf(activity, R.id.dots).performClick();
        switchOf(activity, R.id.lines).performClick();
        switchOf(activity, R.id.prism).performClick();
        switchOf(activity, R.id.scrolling).performClick();
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(70);
        // Set on App directly, not through the picker; reset must still restore both.
        App.getInstance().setColor(Color.RED);
        App.getInstance().setBackgroundColor(Color.GREEN);

        activity.findViewById(R.id.reset).performClick();

        App app = App.getInstance();
        assertFalse(app.isShowDots());
        assertTrue(app.isShowLines() && app.isShowPrism() && app.isScrolling());
        assertFalse(app.isSolidColor());
        // Reset defaults: dots off; lines, prism and scrolling on; no solid colour; speed 15;
        // white on black.
        assertEquals(15, app.getSpeed());
        assertEquals(Color.WHITE, app.getColor());
        assertEquals(Color.BLACK, app.getBackgroundColor());
        // overrideColor is expected on, the inverse of the solid colour that reset turned off.
        assertShows(activity, new boolean[]{false, true, true, true, true}, 15, Color.WHITE, Color.BLACK);
        assertEquals(View.GONE, activity.findViewById(R.id.color).getVisibility());
    }

    @Test
    public void rateUsOpensThePlayStoreWhenItHandlesTheLinkElseTheWebPage() {
        MainActivity activity = open();
        activity.findViewById(R.id.rateUs).performClick();
        // Robolectric's package manager has nothing registered for the market link yet, so the
        // first click must fall back to the web page.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), web.getDataString());
        assertTrue(events().contains("General. RateUs {version=2.0.0, android=35}"));

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        Uri market = Uri.parse("market://details?id=" + activity.getPackageName());
        // Registers the Play Store app as the handler of this exact market intent, so the second
        // click must then target its component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);

        activity.findViewById(R.id.rateUs).performClick();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(market, app.getData());
        assertEquals(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"), app.getComponent());
        // The flag is tested by mask, so other flags may be set as well.
        assertTrue((app.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void shareOpensAChooserForATextStoreLink() {
        MainActivity activity = open();
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent itself in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(events().contains("General. Share {version=2.0.0, android=35}"));
    }

    @Test
    public void setWallpaperOpensTheLiveWallpaperScreenForTheServiceAndCloses() {
        MainActivity activity = open();
        activity.findViewById(R.id.setWallpaper).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The extra names this app's wallpaper service, so the system's live wallpaper screen
        // opens on it; the settings screen then finishes.
        assertEquals(new ComponentName(activity, GdxWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewModeHidesSetWallpaperAndItsDivider() {
        // With the preview-mode extra set, the button and its divider are hidden. The plain open()
        // at the end shows the button, so the hiding depends on the extra alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("android.service.wallpaper.PREVIEW_MODE", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.setWallpaper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.setWallpaperDivider).getVisibility());
        assertEquals(View.VISIBLE, open().findViewById(R.id.setWallpaper).getVisibility());
    }

    @Test
    public void roundColorViewFillsACircleOfItsColourOver80PercentOfTheShorterSide() {
        final float[] circle = new float[4];
        RoundColorView view = new RoundColorView(RuntimeEnvironment.getApplication());
        view.setColor(Color.RED);
        // A 100 by 60 view gives centre (50, 30) and a shorter side of 60; 80 percent of 60 is a
        // diameter of 48, so the radius is 24.
        view.layout(0, 0, 100, 60);
        // The Canvas only records drawCircle's arguments. The colour is kept in a float, which
        // holds Color.RED (-65536, minus two to the 16th) exactly.
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circle[0] = cx;
                circle[1] = cy;
                circle[2] = radius;
                circle[3] = paint.getColor();
            }
        });
        assertEquals(50f, circle[0], 0.001f);
        assertEquals(30f, circle[1], 0.001f);
        assertEquals(24f, circle[2], 0.001f);
        assertEquals(Color.RED, (int) circle[3]);
    }
}
