// Stand-in for the Twitter SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.twitter.sdk.android.core;

public interface Callback<T> {
    void failure(TwitterException arg0);
    void success(Result<TwitterSession> arg0);
}
