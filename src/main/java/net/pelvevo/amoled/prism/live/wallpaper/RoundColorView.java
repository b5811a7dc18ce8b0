/*
 * Draws a filled, anti-aliased circle in the view's current color, centered in the view, whose
 * radius is 80% of half the smaller side. Every constructor creates the paint before init sets its
 * style and starting color; setColor updates the paint and requests a redraw.
 */
package net.pelvevo.amoled.prism.live.wallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundColorView extends View {

    private int color;
    private Paint paint;

    public RoundColorView(Context context) {
        super(context);
        paint = new Paint();
        init();
    }

    public RoundColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        init();
    }

    public RoundColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        init();
    }

    private void init() {
        color = Color.BLUE;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 100x60 view the radius is 30, then 24, drawn at (50, 30); a zero-sized view gives
        // 0 and draws nothing.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        radius = radius * 0.8f;
        if (radius > 0f) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }
}
