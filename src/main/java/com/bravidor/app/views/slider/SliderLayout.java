/*
 * One slide list backs both the pager adapter and the indicator. Adding or clearing slides
 * notifies the adapter and resets the indicator, and selecting a page moves the filled dot. Auto
 * cycling is a Runnable on a handler that advances one page, wrapping to the first, and reposts
 * itself every duration ms. startAutoCycle, stopAutoCycle and setDuration each clear the pending
 * post first, so at most one stays queued. Touch paging can be turned off without stopping the
 * cycle.
 */
package com.bravidor.app.views.slider;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravidor.app.views.slider.slidertypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of image slides with a dot indicator, which can move on by itself every duration ms.
 */
public class SliderLayout extends RelativeLayout {

    public enum PresetIndicators {
        Center_Bottom
    }

    /**
     * Slides in display order; the adapter reads this list directly, so each change has to be
     * followed by notifyDataSetChanged.
     */
    private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
    private final Handler handler = new Handler();
    private ViewPager pager;
    private PagerIndicator indicator;
    private long duration = 4000;
    private boolean cycling, slideEnabled = true;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            // With 3 slides on page 2 the next page is (2+1)%3 = 0. With zero or one slide nothing
            // moves, but the runnable still reposts, so cycling goes on once slides are added.
            if (sliders.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
            }
            handler.postDelayed(this, duration);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The slide's getView runs each time the pager creates this page, including after the
            // page was destroyed offscreen.
            View view = sliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so addSlider and
            // removeAllSliders also change pages already on screen.
            return POSITION_NONE;
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // With sliding off, the pager neither intercepts nor handles touches, so they
                // reach the slide views and their click listeners; setCurrentItem from the cycle
                // still moves pages.
                return slideEnabled && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return slideEnabled && super.onTouchEvent(ev);
            }
        };
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // indicator is assigned below this line, but the listener only runs when a page is
                // selected, which comes later.
                indicator.setPosition(sliders.size(), position);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new PagerIndicator(context);
        addView(indicator);
        setPresetIndicator(PresetIndicators.Center_Bottom);
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
        indicator.setPosition(sliders.size(), pager.getCurrentItem());
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
        indicator.setPosition(0, 0);
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        indicator.setIndicatorVisibility(visibility);
    }

    /** Puts the indicator at the preset place and shows it. */
    public void setPresetIndicator(PresetIndicators preset) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        indicator.setLayoutParams(params);
        indicator.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
    }

    public void startAutoCycle() {
        // Removing the pending post first stops repeated calls from queuing extra ticks, and the
        // first move comes a full duration after the call.
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, duration);
        cycling = true;
    }

    public void stopAutoCycle() {
        handler.removeCallbacks(cycle);
        cycling = false;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        if (cycling) {
            // Restarting puts the new delay into effect at once instead of after the pending tick.
            startAutoCycle();
        }
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }
}
