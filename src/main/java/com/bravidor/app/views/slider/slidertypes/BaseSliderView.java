/*
 * Gathers a slide's settings through chained setters that return this and leaves building the view
 * to subclasses. Those pass the view to bindImage, which wires the tap and starts the image load
 * through the Universal Image Loader singleton with the chosen scale type.
 */
package com.bravidor.app.views.slider.slidertypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One slide of a SliderLayout: an image loaded from a URL, a bundle of extras and a click
 * listener.
 */
public abstract class BaseSliderView {

    /**
     * Maps the two scale choices onto ImageView's; Fit, the default, stretches the image to fill
     * the view exactly.
     */
    public enum ScaleType {
        CenterCrop(ImageView.ScaleType.CENTER_CROP), Fit(ImageView.ScaleType.FIT_XY);

        final ImageView.ScaleType type;

        ScaleType(ImageView.ScaleType type) {
            this.type = type;
        }
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected Context context;
    private String url;
    private ScaleType scaleType = ScaleType.Fit;
    private OnSliderClickListener clickListener;
    private Bundle bundle;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    /**
     * Returns the bundle last given to bundle, or null if none was set.
     */
    public Bundle getBundle() {
        return bundle;
    }

    public abstract View getView();

    /** Loads the image into target and makes a tap on view report this slide. */
    protected void bindImage(View view, ImageView target) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens, so a listener set after
                // bindImage still gets the click.
                if (clickListener != null) {
                    clickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        target.setScaleType(scaleType.type);
        // url is read here at bind time, so image must be called before the slide's view is built.
        ImageLoader.getInstance().displayImage(url, target);
    }
}
