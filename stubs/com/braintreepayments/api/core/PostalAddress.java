// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.core;

/** A postal address a payer gave; empty fields are null. */
public class PostalAddress {
    private final String countryCodeAlpha2 = null;

    public String getCountryCodeAlpha2() {
        return countryCodeAlpha2;
    }

    @Override
    public String toString() {
        return "PostalAddress{countryCodeAlpha2='" + countryCodeAlpha2 + "'}";
    }
}
