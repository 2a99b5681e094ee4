// Stand-in for the outside library com.vk.sdk.api (not served by a registry): only the members the program calls, written from its callers.
package com.vk.sdk.api;

public class VKError {
    public Object errorCode;
    public Object errorMessage;
}
