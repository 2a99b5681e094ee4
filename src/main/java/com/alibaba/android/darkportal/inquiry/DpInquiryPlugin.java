/*
 * Handles two inquiry-related Flutter calls. "checkAndShowRateDialog" shows the rate dialog once
 * and falls back to a notification guide after that. "saveFeedsSupplierFollow" stores a Boolean
 * flag in the app cache preferences. Both calls answer true, whether or not anything was shown or
 * stored.
 */
package com.alibaba.android.darkportal.inquiry;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.RateExpUtil;
import android.alibaba.support.util.RateHelper;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.intl.android.notification.base.NotificationInterface;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DpInquiryPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    public DpInquiryPlugin(@NonNull DarkPortalPlugin darkPortalPlugin) {
        super(darkPortalPlugin);
    }

    @Override
    public boolean onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("checkAndShowRateDialog")) {
            checkAndShowRateDialog();
            // true is sent even when no activity is attached and nothing is shown.
            result.success(true);
            return true;
        }
        if (call.method.equals("saveFeedsSupplierFollow")) {
            saveFeedsSupplierFollow2SP(call);
            result.success(true);
            return true;
        }

        return false;
    }

    private void checkAndShowRateDialog() {
        // A FragmentActivity is required because the guide path needs its support fragment
        // manager.
        if (getActivity() == null || !(getActivity() instanceof FragmentActivity)) {
            return;
        }

        FragmentActivity fragmentActivity = (FragmentActivity)getActivity();
        // Once the dialog has been displayed or an inquiry has been posted, or when isChineseRate
        // is true, the notification guide is shown instead of the rate dialog.
        if(RateHelper.haveDisplayed(fragmentActivity) || RateHelper.havePostInquiry(fragmentActivity) || RateHelper.isChineseRate()) {
            NotificationInterface.getInstance().checkAndShowGuide(fragmentActivity.getApplicationContext(), fragmentActivity.getSupportFragmentManager(), 10);
        } else {
            showRateDialog(fragmentActivity);
        }
    }

    private void saveFeedsSupplierFollow2SP(MethodCall call) {
        Object obj = call.arguments;
        // Only Boolean arguments are stored; anything else is silently ignored.
        if (obj instanceof Boolean) {
            AppCacheSharedPreferences.putCacheBoolean(getActivity(), "feeds_supplier_follow", (Boolean) obj);
        }
    }

    private void showRateDialog(FragmentActivity fragmentActivity) {
        RateExpUtil rateExpUtil = new RateExpUtil(fragmentActivity, "Feedback_Success");
        rateExpUtil.invoke();
        // Both flags are set after the dialog is invoked, so the next check takes the
        // notification-guide branch and the dialog appears only once.
        RateHelper.saveHavePostInquiry(fragmentActivity, true);
        RateHelper.saveHaveDisplayed(fragmentActivity, true);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
