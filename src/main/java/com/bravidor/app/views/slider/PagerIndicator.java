/*
 * Holds a dot count and a selected index, which setPosition sets before asking for a new layout
 * and redraw. It sizes itself to fit the dots and draws them with a radius of 3 dp.
 */
package com.bravidor.app.views.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The slider's row of dots, one per slide, the current one filled.
 */
public class PagerIndicator extends View {

    public enum IndicatorVisibility {
        Visible, Invisible
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count, current;

    public PagerIndicator(Context context) {
        super(context);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setIndicatorVisibility(IndicatorVisibility visibility) {
        setVisibility(visibility == IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
    }

    void setPosition(int count, int current) {
        this.count = count;
        this.current = current;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets a slot four radii wide and the height is six radii, whatever the parent's
        // specs; three dots at density 2 (radius 6 px) measure 72 by 36 px.
        setMeasuredDimension((int) (count * radius * 4), (int) (radius * 6));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xffffffff : 0x88ffffff);
            // Dot i is centred at 2r + 4r·i, the middle of its slot; the current dot is opaque
            // white and the others translucent white, so an out-of-range current fills none.
            canvas.drawCircle(radius * 2 + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
