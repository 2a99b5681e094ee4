/*
 * Starts the security guard SDK asynchronously when the provider initializes, unless the privacy
 * dialog still has to be shown to the user.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import com.alibaba.android.intl.privacy.PrivacyInterceptor;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;

public class QNQAPContentProvider extends QAPContentProvider {

    @Override
    public void init() {
        // Returning here leaves the security SDK uninitialized for this call.
        if (PrivacyInterceptor.isNeedShowPrivacyDialog(getContext())) {
            return;
        }

        IInitializeComponent initializer = SecurityGuardManager.getInitializer();
        // Both callbacks are empty, so the result of initialization is not acted on here. The
        // listener is registered before initializeAsync starts.
        initializer.registerInitFinishListener(new IInitializeComponent.IInitFinishListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

        initializer.initializeAsync(getContext());
    }
}
