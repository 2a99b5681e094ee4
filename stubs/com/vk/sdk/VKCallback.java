// Stand-in for the outside library com.vk.sdk (not served by a registry): only the members the program calls, written from its callers.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public class VKCallback {
    public void onError(VKError arg0) {}
    public void onResult(VKAccessToken arg0) {}
}
