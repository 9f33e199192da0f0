// Stand-in for AMap's AMapNaviView (navigation SDK): a plain view, inflatable from XML, that
// reports onNaviViewLoaded once it is laid out.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
    private AMapNaviViewListener listener;
    private boolean loaded;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The view keeps no state of its own across these calls.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        listener = null;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && listener != null) {
            loaded = true;
            listener.onNaviViewLoaded();
        }
    }
}
