/*
 * Stand-in for the UIkit image strategy (com.taobao.tao.image): holds the app's strategy support
 * for picking image sizes and formats; written from what the program's callers use.
 */
package com.taobao.tao.image;

import android.app.Application;

public class ImageInitBusinss {
    private static ImageInitBusinss sInstance;

    private final Application mApplication;
    private final IImageStrategySupport mSupport;
    private boolean mSupportWebP;

    private ImageInitBusinss(Application application, IImageStrategySupport support) {
        this.mApplication = application;
        this.mSupport = support;
    }

    public static synchronized ImageInitBusinss newInstance(Application application, IImageStrategySupport support) {
        sInstance = new ImageInitBusinss(application, support);
        return sInstance;
    }

    public static synchronized ImageInitBusinss getInstance() {
        return sInstance;
    }

    public IImageStrategySupport getStrategySupport() {
        return mSupport;
    }

    /** Reads the support's answers again after the configuration changed. */
    public void notifyConfigsChange() {
        mSupportWebP = mSupport != null && mSupport.isSupportWebP();
    }

    public boolean isSupportWebP() {
        return mSupportWebP;
    }
}
