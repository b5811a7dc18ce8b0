/*
 * Tests App's start-up and the message format of AnswersLogger under Robolectric. The first test
 * builds App by hand, so its onCreate runs after the test has stored its settings. The second test
 * reads back the text that AnswersLogger writes under the Answers log tag.
 */
package net.pelvevo.amoled.prism.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.crashlytics.android.answers.Answers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startStartsAnalyticsAndTurnsLinesAndPrismBackOnWhenAllAreStoredOff() {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(base);
        // All three off is a state App must not keep: the asserts expect lines and prism switched
        // back on, both in the stored preferences and in App.
        preferences.edit().putBoolean("prefShowDots", false).putBoolean("prefShowLines", false)
                .putBoolean("prefShowPrism", false).commit();
        // Taken before onCreate, so that assertNotSame shows onCreate set up a new Answers
        // instance.
        Answers before = Answers.getInstance();

        App app = new App();
        // attachBaseContext is protected in ContextWrapper, hence the reflective call; it gives
        // the new App the same base context as the test, and so the same default preferences.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext", ClassParameter.from(Context.class, base));
        app.onCreate();

        assertSame(app, App.getInstance());
        assertNotNull(Answers.getInstance());
        assertNotSame(before, Answers.getInstance());
        assertTrue(preferences.getBoolean("prefShowLines", false));
        assertTrue(preferences.getBoolean("prefShowPrism", false));
        assertTrue(app.isShowLines() && app.isShowPrism());
    }

    @Test
    public void eventsAreNamedCategoryActionWithEachAttributeAsStringElseIntThenVersionAndAndroidLevel() {
        AnswersLogger.logEvent("Settings", "Speed", new AnswersLogger.EventAttribute("text", "on"),
                new AnswersLogger.EventAttribute("number", 7), new AnswersLogger.EventAttribute("empty", ""));
        // The expected text is the category, a dot, the action, then the attributes in call order,
        // with version and android added last. The empty string value comes out as 0, while number
        // 7 and text on keep their values.
        assertEquals("Settings. Speed {text=on, number=7, empty=0, version=2.0.0, android=35}",
                ShadowLog.getLogsForTag("Answers").get(0).msg);
    }
}
