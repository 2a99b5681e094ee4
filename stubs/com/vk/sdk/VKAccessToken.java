// Stand-in for the outside library com.vk.sdk (not served by a registry): only the members the program calls, written from its callers.
package com.vk.sdk;

public class VKAccessToken {
    public Object accessToken;
    public Object email;
}
