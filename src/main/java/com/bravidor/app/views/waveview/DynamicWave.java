package com.bravidor.app.views.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The charging wave: a filled sine wave over the lower half of the view that moves on by
 * shakeValue thousandths of a radian each time it is drawn.
 */
public class DynamicWave extends View {

    public static int shakeValue;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private double phase;

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x8860b649);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        phase += shakeValue / 1000.0;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, (float) (h / 2 + h / 10 * Math.sin(2 * Math.PI * x / Math.max(w, 1) + phase)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
