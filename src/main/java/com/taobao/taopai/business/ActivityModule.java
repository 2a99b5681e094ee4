package com.taobao.taopai.business;

import android.app.Activity;
import android.view.View;

import dagger.Provides;

/**
 * Provider methods for the views of an activity.
 */
public class ActivityModule {

    @Provides
    public static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
