// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.paypal;

public class PayPalAccountNonce {
    public Object getAuthenticateUrl() {
        return null;
    }
    private final com.braintreepayments.api.core.PostalAddress billingAddress = new com.braintreepayments.api.core.PostalAddress();

    /** The payer's billing address; its fields are empty, as no payment runs here. */
    public com.braintreepayments.api.core.PostalAddress getBillingAddress() {
        return billingAddress;
    }
    public Object getClientMetadataId() {
        return null;
    }
    public Object getCreditFinancing() {
        return null;
    }
    public String getEmail() {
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
    public String getString() {
        return null;
    }
}
