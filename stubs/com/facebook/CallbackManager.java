// Stand-in for the Facebook Android SDK (sign-in): routes activity results to the log-in callbacks.
// No Facebook activity is ever started by the stand-in, so no result is ever consumed here.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }

        /** Short name of {@link #create()} used by some callers. */
        public static CallbackManager a() {
            return create();
        }
    }
}
