/*
 * Forwards the Flutter method "setGoogleConsentMode" to TrafficCenterInterface as a boolean
 * consent flag, then acknowledges with a null success. Other method names return false and are
 * left unhandled here.
 */
package com.alibaba.android.darkportal.privacy;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.intl.android.tc.base.TrafficCenterInterface;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class GooglePrivacyPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    private final static String SET_GOOGLE_CONSENT_MODE = "setGoogleConsentMode";

    private void setGoogleConsentMode(MethodCall methodCall) {
        // A missing "consent" key becomes false, as does any value other than true. Consent is
        // therefore granted only when Dart explicitly sends true.
        Boolean consent = methodCall.argument("consent");
        TrafficCenterInterface.getInstance().setGoogleConsentMode(consent != null && consent);
    }

    @Override
    public boolean onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (SET_GOOGLE_CONSENT_MODE.equals(methodCall.method)) {
            setGoogleConsentMode(methodCall);
            result.success(null);
            return true;
        }
        return false;
    }

    public GooglePrivacyPlugin(@NonNull DarkPortalPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
