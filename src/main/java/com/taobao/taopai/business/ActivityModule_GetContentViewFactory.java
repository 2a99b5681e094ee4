/*
 * Lets Dagger supply the activity's content view. Each get asks the provider for an Activity and
 * passes it through the static getContentView to ActivityModule.getContentView, which looks up
 * android.R.id.content. No view is cached, so every get looks the view up again.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.view.View;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for ActivityModule.getContentView.
 */
public final class ActivityModule_GetContentViewFactory implements Factory<View> {

    private final Provider<Activity> activityProvider;

    public ActivityModule_GetContentViewFactory(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    @Override
    public View get() {
        return getContentView(activityProvider.get());
    }

    public static ActivityModule_GetContentViewFactory create(Provider<Activity> activityProvider) {
        return new ActivityModule_GetContentViewFactory(activityProvider);
    }

    public static View getContentView(Activity activity) {
        return ActivityModule.getContentView(activity);
    }
}
