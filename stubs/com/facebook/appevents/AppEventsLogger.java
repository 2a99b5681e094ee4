// Stand-in for the Facebook SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.facebook.appevents;

import androidx.fragment.app.FragmentActivity;

public class AppEventsLogger {
    public void a(String arg0) {}
    public static AppEventsLogger c(FragmentActivity arg0) {
        return new AppEventsLogger();
    }
}
