// Stand-in for the Braintree/PayPal payment SDK: no payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.braintreepayments.api.paypal;

public class PayPalVaultRequest extends PayPalRequest {
    private String billingAgreementDescription;
    private String displayName;
    private String localeCode;
    private boolean shippingAddressEditable;
    private boolean shippingAddressRequired;

    public PayPalVaultRequest(boolean arg0) {}

    public void setBillingAgreementDescription(String arg0) { this.billingAgreementDescription = arg0; }
    public void setDisplayName(String arg0) { this.displayName = arg0; }
    public void setLocaleCode(String arg0) { this.localeCode = arg0; }
    public void setShippingAddressEditable(boolean arg0) { this.shippingAddressEditable = arg0; }
    public void setShippingAddressRequired(boolean arg0) { this.shippingAddressRequired = arg0; }
}
