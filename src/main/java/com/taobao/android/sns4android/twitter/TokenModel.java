// Written from the program's own callers: the members they use.
package com.taobao.android.sns4android.twitter;

public class TokenModel {
    public Object authSecret;
    public Object authToken;
    public Object consumerKey;
    public Object consumerSecret;
}
