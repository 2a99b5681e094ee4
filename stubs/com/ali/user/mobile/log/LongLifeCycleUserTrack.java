// Stand-in for the outside library com.ali.user.mobile.log (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.log;

public class LongLifeCycleUserTrack {
    public static Object getResultScene() {
        return null;
    }
    public void sendUT(String arg0) {}
}
