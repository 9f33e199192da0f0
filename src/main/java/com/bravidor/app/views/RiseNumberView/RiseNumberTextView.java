/*
 * Every setText call is checked first: text that wholly matches a number, with optional decimals
 * and a non-digit suffix, starts a one-second ValueAnimator. Each frame writes the scaled number
 * back through setText with the rising flag set, so that write skips the match. Any other text is
 * set directly.
 */
package com.bravidor.app.views.RiseNumberView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView that counts up from 0 to a number it is given ("1200", "5%"); other text is shown
 * as is.
 */
public class RiseNumberTextView extends TextView {

    /**
     * Group 1 is the whole number, group 2 its decimals, which fix how many places the count
     * shows, and group 3 the suffix; for "5%" the groups are "5", null and "%".
     */
    private static final Pattern NUMBER = Pattern.compile("(\\d+(?:\\.(\\d+))?)(\\D*)");
    private ValueAnimator animator;
    private boolean rising;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, final BufferType type) {
        final Matcher matcher = NUMBER.matcher(text == null ? "" : text);
        // rising is true only while the update listener writes a frame, so those writes reach
        // TextView directly instead of starting a new count.
        if (rising || !matcher.matches()) {
            super.setText(text, type);
            return;
        }
        // A new number cancels the running count, and the new count starts again from 0, not from
        // the value on screen.
        if (animator != null) {
            animator.cancel();
        }
        final double target = Double.parseDouble(matcher.group(1));
        // For "12.50" group 2 is "50", so the format is "%.2f" and a frame at fraction 0.5 shows
        // "6.25".
        final String format = "%." + (matcher.group(2) == null ? 0 : matcher.group(2).length()) + "f";
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                rising = true;
                // The last frame shows the matched text itself, so the count ends exactly as
                // given, not as a rounded float; Locale.US keeps the decimal separator a dot.
                setText(fraction >= 1f ? matcher.group() : String.format(Locale.US, format, target * fraction) + matcher.group(3));
                rising = false;
            }
        });
        animator.start();
    }
}
