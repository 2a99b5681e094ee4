/*
 * Startup activity with no behaviour beyond PrivacyStartupActivity; PrivacyControlImpl returns it
 * as the startup class.
 */
package com.alibaba.icbu.app.seller.privacy;

import com.alibaba.android.intl.privacy.activity.PrivacyStartupActivity;

public class PrivacySupplierStartupActivity extends PrivacyStartupActivity {
}
