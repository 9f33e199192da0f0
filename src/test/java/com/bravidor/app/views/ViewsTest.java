/*
 * Robolectric tests build the app's custom views against a set-up activity and drive them by
 * measure and layout, raw touch events or clicks. Each test then checks child geometry, drawable
 * identity or visibility.
 */
package com.bravidor.app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravidor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The shared views as a screen holds them: rows of a flow layout, a title bar's back tap, a drop-down menu made in code. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity and no
     * view state carries over.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Makes an ImageView whose drawable reports the given intrinsic size, so each child has a
     * known content size in px.
     */
    private ImageView box(int width, int height) {
        ShapeDrawable shape = new ShapeDrawable();
        shape.setIntrinsicWidth(width);
        shape.setIntrinsicHeight(height);
        ImageView box = new ImageView(activity);
        box.setImageDrawable(shape);
        return box;
    }

    @Test
    public void flowLayoutKeepsItsPaddingAndEveryRowInsideItsHeight() {
        FlowLayout flow = new FlowLayout(activity, null);
        flow.setPadding(10, 10, 10, 10);
        // Inside the 10 px padding the width is 180, so the first box fills a row by itself, and
        // the next two (100 + 100 = 200) are too wide to share a row.
        flow.addView(box(180, 40));
        flow.addView(box(100, 40));
        flow.addView(box(100, 60));
        // The height is UNSPECIFIED, so the measured height comes from the rows themselves.
        flow.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
        assertEquals(200, flow.getWidth());
        // The first child sits directly on the top padding.
        assertEquals(10, flow.getChildAt(0).getTop());
        // The height must end exactly 10 px below the last box, which is the 60 px tall one, so
        // the bottom padding is kept and no row is clipped.
        assertEquals(flow.getChildAt(2).getBottom() + 10, flow.getHeight());
    }

    @Test
    public void titleBarBackTapKeepsTheCustomIcon() {
        // The attribute set supplies a custom backIcon, which the test expects to survive a tap.
        TitleBarView bar = new TitleBarView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.backIcon, "@drawable/dingwei").build());
        bar.setClickBackButtonListener(v -> { });
        ImageButton back = bar.findViewById(R.id.tbv_back);
        // The drawable is captured before the touch. Each assertSame then checks that this same
        // instance is still shown during the press and after the release.
        Drawable icon = back.getDrawable();
        // Both events share the down time t, and the UP comes 50 ms later, so the pair is read as
        // one tap at (5, 5).
        long t = SystemClock.uptimeMillis();
        back.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertSame(icon, back.getDrawable());
        back.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertSame(icon, back.getDrawable());
    }

    @Test
    public void dropDownMenuMadeInCodeOpensATab() {
        DropDownMenu menu = new DropDownMenu(activity);
        // The menu is attached as the content view so it sits in a window before setup and the
        // click.
        activity.setContentView(menu);
        View popup = new TextView(activity);
        menu.setOnTabSelectedListener(index -> { });
        // Three tab titles, one popup view per tab, and a content view; the watched popup belongs
        // to the second tab.
        menu.setup(Arrays.asList("排序", "区域", "筛选"), Arrays.asList(new TextView(activity), popup, new TextView(activity)), new TextView(activity));
        ((ViewGroup) menu.getChildAt(0)).getChildAt(2).performClick();
        // Clicking child 2 of the menu's first child must leave the menu showing with the second
        // tab's popup visible.
        assertTrue(menu.isMenuShowing());
        assertEquals(View.VISIBLE, popup.getVisibility());
    }
}
