// Stand-in for the outside library com.vk.sdk (not served by a registry): only the members the program calls, written from its callers.
package com.vk.sdk;

import android.app.Activity;

public class VKSdk {
    public static void login(Activity arg0, String arg1) {}
    public static void logout() {}
}
