/*
 * Settings screen for the wallpaper: each control starts from App's stored value and writes back
 * through App's setters when changed, most changes also being logged through AnswersLogger. The
 * dots, lines and prism switches share a rule that at least one stays on, enforced when the screen
 * opens and in each listener by turning the just-cleared element back on. Color pickers, a reset
 * button, share and rate actions, and a button that opens the system live-wallpaper chooser round
 * it out. When opened with the preview-mode extra set, the set-wallpaper button and its divider
 * are hidden.
 */
package net.pelvevo.amoled.prism.live.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class MainActivity extends Activity {
    /**
     * Controls are kept in fields so the reset handler can set them back to the stored values.
     */
    private Switch dotsSwitch;
    private Switch linesSwitch;
    private Switch prismSwitch;
    private Switch scrollingSwitch;
    private Switch overrideColorSwitch;
    private View colorButton;
    private View backgroundColorButton;
    private SeekBar speedSeekBar;

    /**
     * Needs colorButton to be assigned, so it is called only after onCreate has looked up that
     * view.
     */
    private void updateColorViews() {
        ((RoundColorView) findViewById(R.id.colorView)).setColor(App.getInstance().getColor());
        ((RoundColorView) findViewById(R.id.backgroundColorView)).setColor(App.getInstance().getBackgroundColor());
        // The drawing-color button is shown only in solid-color mode, so it hides when the
        // override switch is on.
        colorButton.setVisibility(App.getInstance().isSolidColor() ? View.VISIBLE : View.GONE);
    }

    /**
     * Try to call the system wallpaper chooser (with live wallpapers)
     */
    public static void startLiveWallpaper(Context context) {
        // If starting the activity throws, for example because no activity handles the intent, the
        // exception is caught and the method returns without opening anything.
        try {
            final Intent intent = new Intent();

            // API 16 and later can open the preview for one named wallpaper, so this service is
            // passed as the component; older versions only get the general live-wallpaper list.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

                String pkg = GdxWallpaperService.class.getPackage().getName();
                String cls = GdxWallpaperService.class.getCanonicalName();
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }

            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens a share chooser with the store page link for this package as plain text; the chooser
     * gets a null title.
     */
    private static void shareApp(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, null));
    }

    /**
     * Looks for an activity of the com.android.vending package among those that handle the market
     * URI and targets it directly; if none is found, opens the https store page instead, which a
     * browser can handle.
     */
    private static void rateApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToUri = new Intent(Intent.ACTION_VIEW, uri);
        boolean marketFound = false;

        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(goToUri, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                final ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                // The store opens in its own task, and an existing store task is reset or cleared
                // above the target activity instead of stacking a new screen.
                goToUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                goToUri.setComponent(componentName);
                context.startActivity(goToUri);
                marketFound = true;
                break;
            }
        }

        if (!marketFound) {
            goToUri = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(goToUri);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AnswersLogger.logEvent("General", "StartSettings");

        // at least one element must stay visible
        if (!App.getInstance().isShowDots() && !App.getInstance().isShowLines() && !App.getInstance().isShowPrism()) {
            App.getInstance().setShowLines(true);
            App.getInstance().setShowPrism(true);
        }

        dotsSwitch = findViewById(R.id.dots);
        // The checked state is set before the listener is attached, so loading the screen does not
        // save or log anything.
        dotsSwitch.setChecked(App.getInstance().isShowDots());
        dotsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnswersLogger.logEvent("Settings", "Dots", new AnswersLogger.EventAttribute("value", "" + isChecked));
                App.getInstance().setShowDots(isChecked);

                // always one switch should be active
                if (!App.getInstance().isShowDots() && !App.getInstance().isShowLines() && !App.getInstance().isShowPrism()) {
                    App.getInstance().setShowDots(true);
                    buttonView.setChecked(true);
                }

            }
        });

        linesSwitch = findViewById(R.id.lines);
        linesSwitch.setChecked(App.getInstance().isShowLines());
        linesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnswersLogger.logEvent("Settings", "Lines", new AnswersLogger.EventAttribute("value", "" + isChecked));
                App.getInstance().setShowLines(isChecked);

                // always one switch should be active
                if (!App.getInstance().isShowDots() && !App.getInstance().isShowLines() && !App.getInstance().isShowPrism()) {
                    App.getInstance().setShowLines(true);
                    buttonView.setChecked(true);
                }
            }
        });

        prismSwitch = findViewById(R.id.prism);
        prismSwitch.setChecked(App.getInstance().isShowPrism());
        prismSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnswersLogger.logEvent("Settings", "Prism", new AnswersLogger.EventAttribute("value", "" + isChecked));
                App.getInstance().setShowPrism(isChecked);

                // always one switch should be active
                if (!App.getInstance().isShowDots() && !App.getInstance().isShowLines() && !App.getInstance().isShowPrism()) {
                    App.getInstance().setShowPrism(true);
                    buttonView.setChecked(true);
                }
            }
        });

        scrollingSwitch = findViewById(R.id.scrolling);
        scrollingSwitch.setChecked(App.getInstance().isScrolling());
        scrollingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnswersLogger.logEvent("Settings", "Scrolling", new AnswersLogger.EventAttribute("value", "" + isChecked));
                App.getInstance().setScrolling(isChecked);
            }
        });

        overrideColorSwitch = findViewById(R.id.overrideColor);
        // The switch is the inverse of solid-color mode: on means per-element colors, off means
        // one solid drawing color.
        overrideColorSwitch.setChecked(!App.getInstance().isSolidColor());
        overrideColorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                App.getInstance().setSolidColor(!isChecked);
                updateColorViews();
            }
        });

        colorButton = findViewById(R.id.color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the stored color; OK saves the choice and refreshes the
                // swatches, and cancel changes nothing.
                final AmbilWarnaDialog dialog = new AmbilWarnaDialog(MainActivity.this, App.getInstance().getColor(), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        App.getInstance().setColor(color);
                        updateColorViews();
                    }
                });
                dialog.show();

            }
        });

        backgroundColorButton = findViewById(R.id.backgroundColor);
        backgroundColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AmbilWarnaDialog dialog = new AmbilWarnaDialog(MainActivity.this, App.getInstance().getBackgroundColor(), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        App.getInstance().setBackgroundColor(color);
                        updateColorViews();
                    }
                });
                dialog.show();
            }
        });

        speedSeekBar = findViewById(R.id.seekBar);
        // Set before the listener is attached so the initial progress is not written back.
        speedSeekBar.setProgress(App.getInstance().getSpeed());
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so programmatic changes such as reset's setProgress are
                // saved as well.
                App.getInstance().setSpeed(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Logs once when the user lets go, with the last value saved by onProgressChanged,
                // rather than on every step.
                AnswersLogger.logEvent("Settings", "Speed", new AnswersLogger.EventAttribute("value", App.getInstance().getSpeed()));
            }
        });

        // Placed after colorButton is assigned, since updateColorViews changes its visibility.
        updateColorViews();

        View rateUsButton = findViewById(R.id.rateUs);
        View shareButton = findViewById(R.id.share);
        View setWallpaperButton = findViewById(R.id.setWallpaper);
        View setWallpaperDivider = findViewById(R.id.setWallpaperDivider);

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswersLogger.logEvent("General", "RateUs");

                rateApp(MainActivity.this);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswersLogger.logEvent("General", "Share");

                shareApp(MainActivity.this);
            }
        });

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswersLogger.logEvent("General", "SetWallpaper");

                startLiveWallpaper(MainActivity.this);
                // The settings screen closes after handing off to the wallpaper chooser.
                finish();
            }
        });

        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are saved before the controls are synced, so when the dots switch
                // listener later fires with false, lines and prism are already on and the
                // at-least-one rule does not step in.
                App.getInstance().setShowDots(false);
                App.getInstance().setShowLines(true);
                App.getInstance().setShowPrism(true);
                App.getInstance().setScrolling(true);
                App.getInstance().setSolidColor(false);
                App.getInstance().setSpeed(15);
                App.getInstance().setColor(Color.WHITE);
                App.getInstance().setBackgroundColor(Color.BLACK);

                // Listeners are attached now, so every switch whose state actually changes runs
                // its listener, saving the same value again and logging an event.
                dotsSwitch.setChecked(App.getInstance().isShowDots());
                linesSwitch.setChecked(App.getInstance().isShowLines());
                prismSwitch.setChecked(App.getInstance().isShowPrism());
                scrollingSwitch.setChecked(App.getInstance().isScrolling());
                // A change here also runs the override listener, which calls updateColorViews; the
                // call below covers the case where the switch did not change.
                overrideColorSwitch.setChecked(!App.getInstance().isSolidColor());
                speedSeekBar.setProgress(App.getInstance().getSpeed());
                updateColorViews();
            }
        });

        // Hidden when the launching intent carries this extra as true, since the screen was then
        // opened with the wallpaper already in preview.
        if (getIntent() != null && getIntent().getBooleanExtra("android.service.wallpaper.PREVIEW_MODE", false)) {
            setWallpaperButton.setVisibility(View.GONE);
            setWallpaperDivider.setVisibility(View.GONE);
        }
    }
}
