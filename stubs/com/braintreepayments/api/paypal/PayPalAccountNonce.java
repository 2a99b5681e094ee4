// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.paypal;

public class PayPalAccountNonce {
    public Object getAuthenticateUrl() {
        return null;
    }
    public Object getBillingAddress() {
        return null;
    }
    public Object getClientMetadataId() {
        return null;
    }
    public Object getCreditFinancing() {
        return null;
    }
    public Object getEmail() {
        return null;
    }
    public Object getFirstName() {
        return null;
    }
    public Object getLastName() {
        return null;
    }
    public Object getPayerId() {
        return null;
    }
    public Object getPhone() {
        return null;
    }
    public Object getShippingAddress() {
        return null;
    }
    public Object getString() {
        return null;
    }
}
