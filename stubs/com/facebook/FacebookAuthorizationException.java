// Stand-in for the Facebook SDK (social sign-in): nobody is signed in. Only the members the program calls, written from its callers.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException() { super(); }
    public FacebookAuthorizationException(String arg0) { super(arg0); }
    public FacebookAuthorizationException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public FacebookAuthorizationException(Throwable arg0) { super(arg0); }
}
