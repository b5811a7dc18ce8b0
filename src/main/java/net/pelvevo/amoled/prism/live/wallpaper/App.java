/*
 * Keeps the wallpaper's settings as a single app-wide object backed by the default
 * SharedPreferences. Each setting sits in a boxed field that stays null until its getter first
 * reads it from preferences with a fixed default; after that the cached value is returned. Setters
 * write the preference with apply() and then update the cache, so reads in this process see the
 * new value at once. onCreate publishes the instance, starts Fabric with Crashlytics and Answers,
 * and repairs a stored state in which no drawing element is shown.
 */
package net.pelvevo.amoled.prism.live.wallpaper;

import android.app.Application;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

public class App extends Application {
    /**
     * Assigned only in onCreate, so getInstance returns null until the Application has been
     * created.
     */
    private static App instance;
    /**
     * Boxed types let null mean "not yet read from preferences"; each getter fills its field on
     * first use.
     */
    private Boolean isSolidColor;
    private Boolean isScrolling;
    private Integer speed;
    private Integer color;
    private Integer backgroundColor;
    private Boolean showDots;
    private Boolean showLines;
    private Boolean showPrism;

    public static App getInstance() {
        return instance;
    }

    public void setSpeed(int speedTmp) {
        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // the field is set too, so the getter does not read preferences again.
        PreferenceManager.getDefaultSharedPreferences(App.this).edit().putInt("prefSpeed", speedTmp).apply();
        speed = speedTmp;
    }

    public void setShowDots(boolean showDotsTmp) {
        PreferenceManager.getDefaultSharedPreferences(App.this).edit().putBoolean("prefShowDots", showDotsTmp).apply();
        showDots = showDotsTmp;
    }

    public void setColor(int colorTmp) {
        PreferenceManager.getDefaultSharedPreferences(App.this).edit().putInt("prefColor", colorTmp).apply();
        color = colorTmp;
    }

    public void setShowLines(boolean showLinesTmp) {
        PreferenceManager.getDefaultSharedPreferences(App.this).edit().putBoolean("prefShowLines", showLinesTmp).apply();
        showLines = showLinesTmp;
    }

    public boolean isShowDots() {
        // The first call reads prefShowDots with default false; later calls return the cached
        // value until a setter replaces it.
        if (showDots == null)
            showDots = PreferenceManager.getDefaultSharedPreferences(App.this).getBoolean("prefShowDots", false);
        return showDots;
    }

    public void setBackgroundColor(int backgroundColorTmp) {
        PreferenceManager.getDefaultSharedPreferences(App.this).edit().putInt("prefBackgroundColor", backgroundColorTmp).apply();
        backgroundColor = backgroundColorTmp;
    }

    public void setShowPrism(boolean showPrismTmp) {
        PreferenceManager.getDefaultSharedPreferences(App.this).edit().putBoolean("prefShowPrism", showPrismTmp).apply();
        showPrism = showPrismTmp;
    }

    public boolean isShowLines() {
        if (showLines == null)
            showLines = PreferenceManager.getDefaultSharedPreferences(App.this).getBoolean("prefShowLines", true);
        return showLines;
    }

    public void setScrolling(boolean isScrollingTmp) {
        PreferenceManager.getDefaultSharedPreferences(App.this).edit().putBoolean("prefIsScrolling", isScrollingTmp).apply();
        isScrolling = isScrollingTmp;
    }

    public boolean isShowPrism() {
        if (showPrism == null)
            showPrism = PreferenceManager.getDefaultSharedPreferences(App.this).getBoolean("prefShowPrism", true);
        return showPrism;
    }

    public void setSolidColor(boolean isSolidColorTmp) {
        PreferenceManager.getDefaultSharedPreferences(App.this).edit().putBoolean("prefIsSolidColor", isSolidColorTmp).apply();
        isSolidColor = isSolidColorTmp;
    }

    public boolean isScrolling() {
        if (isScrolling == null)
            isScrolling = PreferenceManager.getDefaultSharedPreferences(App.this).getBoolean("prefIsScrolling", true);
        return isScrolling;
    }

    public boolean isSolidColor() {
        if (isSolidColor == null)
            isSolidColor = PreferenceManager.getDefaultSharedPreferences(App.this).getBoolean("prefIsSolidColor", false);
        return isSolidColor;
    }

    public int getSpeed() {
        // Default speed 15 matches the value the settings screen's reset button writes.
        if (speed == null)
            speed = PreferenceManager.getDefaultSharedPreferences(App.this).getInt("prefSpeed", 15);
        return speed;
    }

    public int getColor() {
        // Default colors are white for the drawing and black for the background, the same values
        // reset writes.
        if (color == null)
            color = PreferenceManager.getDefaultSharedPreferences(App.this).getInt("prefColor", Color.WHITE);
        return color;
    }

    public int getBackgroundColor() {
        if (backgroundColor == null)
            backgroundColor = PreferenceManager.getDefaultSharedPreferences(App.this).getInt("prefBackgroundColor", Color.BLACK);
        return backgroundColor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Crashlytics and Answers are registered here, before any settings screen code can log
        // events.
        Fabric.with(this, new Crashlytics(), new Answers());

        // Example: stored dots, lines and prism all false gives lines and prism true, with dots
        // left off; any stored state with at least one element on is kept as it is.
        if (!isShowDots() && !isShowLines() && !isShowPrism()) {
            setShowLines(true);
            setShowPrism(true);
        }
    }
}
