// Stand-in for PreLollipopTransition's enter transition (not served by Maven Central): runs no animation. Only the members the program calls, written from its callers.
package com.kogitune.activity_transition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityTransition {
    private final Intent intent;
    private View toView;
    private int duration;

    private ActivityTransition(Intent intent) {
        this.intent = intent;
    }

    public static ActivityTransition with(Intent intent) {
        return new ActivityTransition(intent);
    }

    public ActivityTransition to(View toView) {
        this.toView = toView;
        return this;
    }

    public ActivityTransition duration(int duration) {
        this.duration = duration;
        return this;
    }

    /** Shows the target view at once; the returned exit transition closes the screen. */
    public ExitActivityTransition start(Bundle savedInstanceState) {
        if (toView != null) {
            toView.setVisibility(View.VISIBLE);
        }
        return new ExitActivityTransition();
    }
}
