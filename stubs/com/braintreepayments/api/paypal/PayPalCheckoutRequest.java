// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.paypal;

/**
 * The constructor ignores both of its arguments, and each setter only stores its value in a
 * private field.
 */
public class PayPalCheckoutRequest extends PayPalRequest {
    private String currencyCode;
    private String displayName;
    private PayPalPaymentIntent intent;
    private String localeCode;
    private boolean shippingAddressEditable;
    private boolean shippingAddressRequired;
    private boolean shouldOfferPayLater;
    private boolean shouldRequestBillingAgreement;
    private String userAction;

    public PayPalCheckoutRequest(String arg0, boolean arg1) {}

    public void setCurrencyCode(String arg0) { this.currencyCode = arg0; }
    public void setDisplayName(String arg0) { this.displayName = arg0; }
    public void setIntent(PayPalPaymentIntent arg0) { this.intent = arg0; }
    public void setLocaleCode(String arg0) { this.localeCode = arg0; }
    public void setShippingAddressEditable(boolean arg0) { this.shippingAddressEditable = arg0; }
    public void setShippingAddressRequired(boolean arg0) { this.shippingAddressRequired = arg0; }
    public void setShouldOfferPayLater(boolean arg0) { this.shouldOfferPayLater = arg0; }
    public void setShouldRequestBillingAgreement(boolean arg0) { this.shouldRequestBillingAgreement = arg0; }
    public void setUserAction(String arg0) { this.userAction = arg0; }
}
