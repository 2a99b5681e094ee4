// Stand-in for the VK SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.vk.sdk.api;

public class VKError {
    public int errorCode;
    public String errorMessage;
}
