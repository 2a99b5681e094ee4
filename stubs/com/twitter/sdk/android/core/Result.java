// Stand-in for the Twitter SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
