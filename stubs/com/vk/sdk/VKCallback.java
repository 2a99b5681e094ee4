// Stand-in for the VK SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<T> {
    void onError(VKError arg0);
    void onResult(VKAccessToken arg0);
}
