/*
 * A module that sets Flutter up when the application is created, plus two setters that pass system
 * UI settings into FlutterMainActivity's static state. Those setters affect every
 * FlutterMainActivity instance, not only instances opened after a particular page.
 */
package com.alibaba.android.intl.teldrassil;

import android.app.Application;

import com.alibaba.android.intl.darnassus.FlutterInitTask;
import com.alibaba.android.intl.darnassus.activity.FlutterSystemUIEventObserver;
import com.alibaba.android.intl.teldrassil.activity.FlutterMainActivity;
import com.alibaba.android.sourcingbase.BaseModule;
import com.alibaba.android.sourcingbase.RuntimeContext;

import java.util.List;

public class TeldrassilModule extends BaseModule {
    @Override
    public boolean abortWhenException() {
        return true;
    }

    @Override
    public void onApplicationCreate(Application application, RuntimeContext runtimeContext) {
        // Runs during application creation, before any activity starts.
        FlutterInitTask.setupBeforeFirstActivityStartup(application);
    }

    /**
     * set the flutter channel system ui observer
     */
    public void setGlobalFlutterSystemUIEventObserver(final FlutterSystemUIEventObserver observer) {
        // Stored in a static field that isNotifyFlutterChannelUpdateSystemUI reads; null leaves
        // every page unnotified.
        FlutterMainActivity.sFlutterSystemUIEventObserver = observer;
    }

    /**
     * add the flutter notify channel system ui page scheme
     */
    public void addFlutterSystemUIEventPageUrls(final List<String> pageUrls) {
        // Adds to the registered page list; duplicates and a null list are ignored there.
        FlutterMainActivity.addSystemUIEventPageUrl(pageUrls);
    }
}
