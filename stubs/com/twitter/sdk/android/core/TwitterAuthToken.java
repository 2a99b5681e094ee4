// Stand-in for the outside library com.twitter.sdk.android.core (not served by a registry): only the members the program calls, written from its callers.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public Object secret;
    public Object token;
}
