/*
 * Replacement for the AmbilWarna colour picker, which no registry here serves: a dialog with hue,
 * saturation and value seek bars over a swatch of the chosen colour, starting at the given colour.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarnaDialog {
    public interface OnAmbilWarnaListener {
        void onCancel(AmbilWarnaDialog dialog);

        void onOk(AmbilWarnaDialog dialog, int color);
    }

    private final float[] hsv = new float[3];
    private final AlertDialog dialog;

    /**
     * Only this three-argument form exists; the real picker also has a constructor taking an
     * alpha-support flag.
     */
    public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
        Color.colorToHSV(color, hsv);
        final View swatch = new View(context);
        swatch.setBackgroundColor(Color.HSVToColor(hsv));
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * context.getResources().getDisplayMetrics().density));

        // hue in degrees, saturation and value in hundredths
        for (int i = 0; i < hsv.length; i++) {
            final int component = i;
            final float scale = i == 0 ? 1f : 100f;
            final SeekBar bar = new SeekBar(context);
            bar.setMax(i == 0 ? 360 : 100);
            bar.setProgress(Math.round(hsv[i] * scale));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    hsv[component] = progress / scale;
                    swatch.setBackgroundColor(Color.HSVToColor(hsv));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }

        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOk(AmbilWarnaDialog.this, Color.HSVToColor(hsv));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .create();
    }

    /**
     * Only show() is offered; the real picker also hands out its AlertDialog through getDialog().
     */
    public void show() {
        dialog.show();
    }
}
