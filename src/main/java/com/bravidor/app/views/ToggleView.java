/*
 * Draws a pill-shaped on/off switch: a thick round-capped line forms the track, and a white circle
 * forms the thumb, whose offset thumbX runs from 0 (off) to width minus height (on). onSizeChanged
 * records the size and calls applyState, which sets the colour and thumb position from checked
 * without animating. animateToOn and animateToOff slide thumbX over 200 ms and flip checked as the
 * animation starts. A tap toggles the switch only when a listener is registered; it animates the
 * thumb and reports the target value.
 */
package com.bravidor.app.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.bravidor.app.utils.WidgetAndDensityUtil;

public class ToggleView extends View {
    private Paint trackPaint, thumbPaint;
    /**
     * Pixel sizes set in onSizeChanged; thumbX is the thumb's offset from its leftmost position
     * and is 0 until the first layout.
     */
    private int width, height, padding, thumbRadius, thumbX;
    private boolean checked = false;
    private OnToggleChanged toggleListener;

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // A 2 dp gap between the thumb and the track edge.
        padding = WidgetAndDensityUtil.dp2px(getContext(), 2.0F);

        // 轨道画笔
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.rgb(230, 230, 230));
        // Round caps extend the line by half the stroke width at each end; with the stroke set to
        // the height, the track becomes a pill spanning the full width.
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        // 滑块画笔
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(Color.rgb(255, 255, 255));

    }

    //实现平移动画
    public void animateToOn() {
        //设置平移距离
        int startPosition = 0;
        // For a 100×40 view the thumb travels 60 px, so its centre moves from 20 to 80.
        int endPosition = width-height;
        //ValueAnimator实现属性动画，设置执行时间以及监听
        ValueAnimator translationAnimator = ValueAnimator.ofInt(startPosition,endPosition);
        translationAnimator.setDuration(200);
        translationAnimator.setInterpolator(new LinearInterpolator());
        //添加监听，使得动画flush之后可以获取x变量
        //改变x轴，刷新画面
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbX = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        translationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // checked is flipped, not assigned, so the result depends on its value when the
                // animation starts; the track colour changes at once while the thumb is still
                // moving.
                checked = !checked;
                if (checked){
                    trackPaint.setColor(Color.rgb(34,199,97));
                } else {
                    trackPaint.setColor(Color.rgb(230,230,230));
                }
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        translationAnimator.start();
    }

    public void setChecked(boolean checked) {
        // Applies the state without animation and, through applyState, reports the new value to
        // the listener.
        this.checked = checked;
        applyState();
    }

    public void animateToOff() {
        //设置平移距离
        int startPosition = width-height;
        int endPosition = 0;
        //ValueAnimator实现属性动画，设置执行时间以及监听
        ValueAnimator translationAnimator = ValueAnimator.ofInt(startPosition,endPosition);
        translationAnimator.setDuration(200);
        translationAnimator.setInterpolator(new LinearInterpolator());
        //添加监听，使得动画flush之后可以获取x变量
        //改变x轴，刷新画面
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbX = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        translationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                checked = !checked;
                if (checked){
                    trackPaint.setColor(Color.rgb(34,199,97));
                } else {
                    trackPaint.setColor(Color.rgb(230,230,230));
                }
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        translationAnimator.start();
    }

    //改变色彩，调整滑块的X坐标，重新绘制view
    public void applyState() {
        if (checked) {
            // Before the first layout, width and height are 0, so thumbX is 0 here and
            // onSizeChanged reapplies the position once the size is known.
            thumbX = width - height;
            trackPaint.setColor(Color.rgb(34, 199, 97));
            if (toggleListener != null) {
                toggleListener.onChanged(true);
            }
        } else {
            trackPaint.setColor(Color.rgb(230, 230, 230));
            thumbX = 0;
            if (toggleListener != null) {
                toggleListener.onChanged(false);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制轨道
        canvas.drawLine(height / 2, height / 2, width - height / 2, height / 2, trackPaint);

        // 绘制滑块
        canvas.drawCircle(thumbRadius + padding + thumbX, height / 2, thumbRadius, thumbPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // With a 40 px height and 2 px padding the radius is 18, leaving a 2 px ring of track
        // around the thumb.
        thumbRadius = height / 2 - padding;
        trackPaint.setStrokeWidth(height);
        // Reapplying here draws a state set before layout at the right position; it also calls the
        // listener again.
        applyState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN is what lets this view receive the following
                // ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                // The listener gets the target value immediately, while checked itself changes
                // only when the animation starts.
                if (toggleListener != null){
                    if (!checked){
                        animateToOn();
                        toggleListener.onChanged(true);
                    } else {
                        animateToOff();
                        toggleListener.onChanged(false);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnToggleChanged(final OnToggleChanged onToggleChanged) {
        this.toggleListener = onToggleChanged;
    }

    public interface OnToggleChanged {
        void onChanged(boolean value);
    }
}
