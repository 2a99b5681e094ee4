// Stand-in for the VK SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public class VKSdk {
    public static void login(Activity arg0, String arg1) {}
    public static void logout() {}
    public static void onActivityResult(int arg0, int arg1, Intent arg2, VKCallback<VKAccessToken> arg3) {}
}
