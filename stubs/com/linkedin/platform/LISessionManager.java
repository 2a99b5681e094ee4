// Stand-in for the LinkedIn mobile SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.linkedin.platform;

import android.content.Context;

public class LISessionManager {
    private static final LISessionManager INSTANCE = new LISessionManager();

    public static LISessionManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Null: no LinkedIn session is ever open here. */
    public LISession getSession() {
        return null;
    }
}
