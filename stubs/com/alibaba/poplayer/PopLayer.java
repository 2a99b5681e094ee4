/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer;

import android.app.Application;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

public class PopLayer {
    /** The engine set up last in this process; null before one is made. */
    private static volatile PopLayer reference;
    private Application app;

    protected PopLayer() {
        reference = this;
    }

    public static PopLayer getReference() {
        return reference;
    }

    public void setup(Application application) {
        this.app = application;
    }

    public Application getApp() {
        return app;
    }

    /** The engine's clock for frequency checks. */
    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    /** This stand-in runs in the program's single process. */
    public boolean isMainProcess() {
        return true;
    }

    public static Map<String, String> filterFatigue(List<String> p0) {
        return null;
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface PopupAllowedFromFragment {
    }
}
