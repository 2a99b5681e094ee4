// Stand-in for PreLollipopTransition's launcher (not served by Maven Central): starts the activity without the shared-element animation. Only the members the program calls, written from its callers.
package com.kogitune.activity_transition;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class ActivityTransitionLauncher {
    private final Activity activity;
    private View fromView;

    private ActivityTransitionLauncher(Activity activity) {
        this.activity = activity;
    }

    public static ActivityTransitionLauncher with(Activity activity) {
        return new ActivityTransitionLauncher(activity);
    }

    /** The view the transition would grow from; kept only for the call chain. */
    public ActivityTransitionLauncher from(View fromView) {
        this.fromView = fromView;
        return this;
    }

    public void launch(Intent intent) {
        activity.startActivity(intent);
    }
}
