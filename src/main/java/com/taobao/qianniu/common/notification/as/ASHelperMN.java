/*
 * Passes accessibility enablement checks and notification settings navigation to
 * ASHelperMCAdapter, and opens the system accessibility settings screen with a toast prompting the
 * user to turn the detection on.
 */
package com.taobao.qianniu.common.notification.as;

import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.mc.adapter.base.ASHelperMCAdapter;

public class ASHelperMN {

    public static boolean isEnabled() {
        return ASHelperMCAdapter.isEnabled();
    }

    public static void openNotificationSettingsActivity16(boolean secondEntry) {
        ASHelperMCAdapter.openNotificationSettings(secondEntry);
    }

    public static boolean showRequireAsPermissionPage(Context context) {
        boolean result = false;
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // Required when starting an activity from a context that may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ToastUtils.showLong(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getString(R.string.ashelper_mn_please_open_daldafen_message_detection));
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
