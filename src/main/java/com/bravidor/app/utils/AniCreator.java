/*
 * Slides a view in from, or out to, one of its four edges with a 300 ms translate animation chosen
 * by an integer code. One lazily created instance, reached through getInstance, holds eight
 * translate animations and three interpolators. Each animation is built the first time its code is
 * used and is reused on later calls. Every call to animateView rewrites the fill-after flag,
 * interpolator and listener on the shared animation before starting it, so these settings never
 * carry over from an earlier call.
 */
package com.bravidor.app.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 
 * 动画类
 * 
 */
public class AniCreator {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static AniCreator instance = null;
    /**
     * Each slide animation starts null and is built the first time its code is passed to
     * animateView. After that, the same object is started on whatever view later asks for that
     * code.
     */
    private Animation slideFromTop = null;
    private Animation slideToTop = null;
    private Animation slideFromBottom = null;
    private Animation slideToBottom = null;
    private Animation slideFromLeft = null;
    private Animation slideToLeft = null;
    private Animation slideFromRight =null;
    private Animation slideToRight = null;
    private Animation firstSpareAnimation = null;
    private Animation secondSpareAnimation = null;
    private Animation thirdSpareAnimation = null;
    private Animation fourthSpareAnimation = null;
    /**
     * The accelerate and decelerate interpolators are built in the constructor and the linear one
     * at field initialisation. Every animation that uses one of them shares the same object.
     */
    private AccelerateInterpolator accelerateInterpolator = null;
    private DecelerateInterpolator decelerateInterpolator = null;
    private LinearInterpolator linearInterpolator = new LinearInterpolator();

    private AniCreator() {
        accelerateInterpolator = new AccelerateInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
    }

    /**
     * Lazily creates the single instance; callers reach the class only through this method, since
     * the constructor is private.
     */
    public static AniCreator getInstance() {
        if (instance == null)
            instance = new AniCreator();
        return instance;
    }

    /**
     * 100-103：从上/下/左/右滑入到原位置；104-107：从原位置滑出到上/下/左/右。
     */
    public void animateView(View view, int animType, int viewVisibility, boolean fillAfter,
                            Animation.AnimationListener listener) {

        // Codes 100 to 107 each pick one case. Any other code matches no case, so nothing is
        // started and the view's visibility is left unchanged.
        switch (animType) {
            // 从上方滑入
            case 100:
                if (slideFromTop == null) {
                    // TranslateAnimation takes from-X, to-X, from-Y and to-Y, each relative to the
                    // view's own size, so -1.0 on Y is one full height above: a 200 px tall view
                    // starts drawn at -200 px and moves down to 0.
                    slideFromTop = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);

                }
                // Duration, fill-after, interpolator and listener are set on every call because
                // the animation object is shared. A listener passed earlier is replaced, and a
                // null listener clears it.
                slideFromTop.setDuration(300L);
                // With fillAfter true the view stays drawn at the end position once the animation
                // finishes; with false it is drawn back at its layout position.
                slideFromTop.setFillAfter(fillAfter);
                slideFromTop.setInterpolator(linearInterpolator);
                slideFromTop.setAnimationListener(listener);

                // The visibility change takes effect as soon as the animation starts, not at its
                // end; only the listener is told when the animation ends.
                view.startAnimation(slideFromTop);
                view.setVisibility(viewVisibility);
                break;

            // 从下方滑入
            case 101:
                if (slideFromBottom == null) {
                    slideFromBottom = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                }
                slideFromBottom.setDuration(300L);
                slideFromBottom.setFillAfter(fillAfter);
                slideFromBottom.setInterpolator(linearInterpolator);
                slideFromBottom.setAnimationListener(listener);

                view.startAnimation(slideFromBottom);
                view.setVisibility(viewVisibility);
                break;
            // 从左侧滑入
            case 102:
                if (slideFromLeft == null) {
                    slideFromLeft = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                }
                slideFromLeft.setDuration(300L);
                slideFromLeft.setFillAfter(fillAfter);
                // Horizontal slide-ins use the accelerate interpolator, while the vertical
                // slide-ins above use the linear one.
                slideFromLeft.setInterpolator(accelerateInterpolator);
                slideFromLeft.setAnimationListener(listener);

                view.startAnimation(slideFromLeft);
                view.setVisibility(viewVisibility);
                break;

            // 从右侧滑入
            case 103:
                if (slideFromRight == null) {
                    slideFromRight = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                }
                slideFromRight.setDuration(300L);
                slideFromRight.setFillAfter(fillAfter);
                slideFromRight.setInterpolator(accelerateInterpolator);
                slideFromRight.setAnimationListener(listener);

                view.startAnimation(slideFromRight);
                view.setVisibility(viewVisibility);
                break;

            // 向上方滑出
            case 104:
                // Slide-outs run from the view's own position (0) to one full size past an edge.
                // Here Y goes from 0 to -1.0, so the view leaves over its top edge.
                if (slideToTop == null) {
                    slideToTop = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f);
                }
                slideToTop.setDuration(300L);
                slideToTop.setFillAfter(fillAfter);
                slideToTop.setInterpolator(linearInterpolator);
                slideToTop.setAnimationListener(listener);

                view.startAnimation(slideToTop);
                view.setVisibility(viewVisibility);
                break;

            // 向下方滑出
            case 105:
                if (slideToBottom == null) {
                    slideToBottom = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f);
                }
                slideToBottom.setDuration(300L);
                slideToBottom.setFillAfter(fillAfter);
                // Slide-outs to the bottom, left and right decelerate, while the slide-out to the
                // top stays linear.
                slideToBottom.setInterpolator(decelerateInterpolator);
                slideToBottom.setAnimationListener(listener);

                view.startAnimation(slideToBottom);
                view.setVisibility(viewVisibility);
                break;

            // 向左侧滑出
            case 106:
                if (slideToLeft == null) {
                    // Here only X changes, from 0 to -1.0, so the view moves one full width to the
                    // left while Y stays put.
                    slideToLeft = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, -1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                }
                slideToLeft.setDuration(300L);
                slideToLeft.setFillAfter(fillAfter);
                slideToLeft.setInterpolator(decelerateInterpolator);
                slideToLeft.setAnimationListener(listener);

                view.startAnimation(slideToLeft);
                view.setVisibility(viewVisibility);
                break;

            // 向右侧滑出
            case 107:
                if (slideToRight == null) {
                    slideToRight = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f);
                }
                slideToRight.setDuration(300L);
                slideToRight.setFillAfter(fillAfter);
                slideToRight.setInterpolator(decelerateInterpolator);
                slideToRight.setAnimationListener(listener);

                view.startAnimation(slideToRight);
                view.setVisibility(viewVisibility);
                break;

        }

    }


}
