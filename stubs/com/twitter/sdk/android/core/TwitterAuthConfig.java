// Stand-in for the Twitter SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String arg0, String arg1) {}
}
