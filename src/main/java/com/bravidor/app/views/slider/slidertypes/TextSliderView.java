package com.bravidor.app.views.slider.slidertypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A slide that shows its image across the whole slider.
 */
public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new ImageView(context);
        bindImage(image, image);
        return image;
    }
}
