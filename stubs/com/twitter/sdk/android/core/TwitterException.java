// Stand-in for the Twitter SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String arg0) { super(arg0); }
    public TwitterException() { super(); }
    public TwitterException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public TwitterException(Throwable arg0) { super(arg0); }
}
