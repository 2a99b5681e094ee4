// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException() { super(); }
    public ApiException(String arg0) { super(arg0); }
    public ApiException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public ApiException(Throwable arg0) { super(arg0); }

    public Status getStatus() {
        return null;
    }
    public Object getStatusCode() {
        return null;
    }
}
