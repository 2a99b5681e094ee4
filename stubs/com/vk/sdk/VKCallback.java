// Stand-in for the VK SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public class VKCallback<T> {
    public void onError(VKError arg0) {}
    public void onResult(VKAccessToken arg0) {}
}
