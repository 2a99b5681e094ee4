// Stand-in for the Facebook SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.facebook;

import android.content.Context;

public class LoggingBehavior {
    public static final Context REQUESTS = null;
}
