/*
 * Draws a ring with up to two progress arcs over it, sized from the view's width. The
 * three-argument constructor reads colours, stroke width and max from XML. setProgress and
 * setSecondProgress clamp their value to max, store it and request a redraw through
 * postInvalidate, which can be called off the UI thread. onDraw then turns progress and
 * secondProgress into sweep angles relative to max.
 */
package com.bravidor.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravidor.app.R;

/**
 * 环形进度条
 */
public class RoundProgressBar extends View {

    private Paint paint;
    private int max;
    private int progress;
    private int circleColor;
    private int progressColor;
    private int secondProgress;
    private int secondProgressColor;
    private float strokeWidth;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //从xml属性读取颜色、圆环宽度和最大值
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        circleColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFFF0000);
        progressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF00);
        secondProgressColor = a.getColor(R.styleable.RoundProgressBar_roundSecondProgressColor, 0xFF00FF00);
        // Defaults to a 5 px stroke and a max of 100 when the attributes are absent.
        strokeWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        max = a.getInteger(R.styleable.RoundProgressBar_roundMax, 100);
        a.recycle();
    }

    /**
     * 刷新页面
     */
    public synchronized void refresh() {
        this.postInvalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * No redraw is requested, so the new colour shows on the next draw.
     */
    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //坐标相关
        int centre = getWidth() / 2;
        // Half the stroke is taken off so the ring stays inside the view; both centre coordinates
        // come from the width, so a non-square view draws the ring in the square at its top left.
        int radius = (int) (centre - strokeWidth / 2);

        paint.setColor(circleColor); // 设置环形的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        //画圆环
        canvas.drawCircle(centre, centre, radius, paint);
        //判断计量数是否为0，0的话后面的就不执行了
        if (max != 0) {
            RectF oval = new RectF(centre - radius, centre - radius, centre
                    + radius, centre + radius);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(progressColor);
            // Integer division happens before the float conversion: progress 1 with max 7 gives
            // 360 / 7 = 51, not 51.43 degrees.
            float sweepAngle = progress * 360 / max;
            // Angle 0 is the three o'clock position, and the arc sweeps clockwise.
            canvas.drawArc(oval, 0, sweepAngle, false, paint);
            if (secondProgress > 0) {
                paint.setColor(secondProgressColor);
                // The second arc starts where the first ends, so its length is added after the
                // first.
                canvas.drawArc(oval, sweepAngle, secondProgress * 360 / max, false, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    //set方法参数验证不能小于0
    public synchronized void setMax(int max) {
        if (max < 0) throw new IllegalArgumentException("not less than 0");
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) throw new IllegalArgumentException("not less than 0");
        // A value above max is stored as max, so 150 with max 100 draws a full circle.
        if (progress > max) {
            progress = max;
            this.progress = progress;
            postInvalidate();
        } else {
            this.progress = progress;
            postInvalidate();
        }

    }

    public synchronized void setSecondProgress(int secondProgress) {
        if (secondProgress < 0) throw new IllegalArgumentException("not less than 0");
        if (secondProgress > max) {
            this.secondProgress = max;
            postInvalidate();
        } else {
            this.secondProgress = secondProgress;
            postInvalidate();
        }

    }
}
