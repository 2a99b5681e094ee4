// Stand-in for Google Play services (not served as a single jar): no Google service is present; sign-in answers "not signed in". Only the members the program calls, written from its callers.
package com.google.android.gms.wallet;

import android.app.Activity;

/** Makes the payments client of Google Pay; here a client that reaches no Google service. */
public final class Wallet {

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        return new PaymentsClient();
    }

    /** The options of a payments client: the Google Pay environment (test or production). */
    public static final class WalletOptions {
        private final int environment;

        private WalletOptions(int environment) {
            this.environment = environment;
        }

        public int getEnvironment() {
            return environment;
        }

        public static final class Builder {
            private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }
}
