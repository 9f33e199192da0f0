package com.bravidor.app.application;

import android.app.Application;

import com.bravidor.app.network.RequestManager;
import com.bravidor.app.utils.ImageLoaderUtil;

/**
 * The manifest's Application: readies the request queue and the image loader before any screen.
 */
public class GlApplication extends Application {

    private static GlApplication instance;

    public static GlApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RequestManager.init(this);
        ImageLoaderUtil.initImageLoader(this);
    }
}
