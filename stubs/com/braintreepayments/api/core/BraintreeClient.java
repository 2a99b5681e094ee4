// Stand-in for the outside library com.braintreepayments.api.core (not served by a registry): only the members the program calls, written from its callers.
package com.braintreepayments.api.core;

public class BraintreeClient {
}
