// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.core;

public class UserCanceledException extends Exception {
    public UserCanceledException() { super(); }
    public UserCanceledException(String arg0) { super(arg0); }
    public UserCanceledException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public UserCanceledException(Throwable arg0) { super(arg0); }
}
