// Stand-in for the VK SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.vk.sdk;

public class VKAccessToken {
    public String accessToken;
    public String email;
}
