// Stand-in for PreLollipopTransition's exit transition (not served by Maven Central): finishes the activity without animation. Only the members the program calls, written from its callers.
package com.kogitune.activity_transition;

import android.app.Activity;

public class ExitActivityTransition {

    public void exit(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
