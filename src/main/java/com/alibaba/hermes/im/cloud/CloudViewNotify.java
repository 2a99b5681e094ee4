/*
 * Reports the result of saving a chat file to the cloud drive through the IViewStatus callbacks.
 * It shows a loading dialog while the save runs, then a success dialog the first time and a toast
 * after that, or a failure toast. The context is held weakly, so the dialog callbacks first check
 * that it still exists and that the Activity is not finishing. showLoadingDialog stores its dialog
 * in mDialog, which dismissLoadingDialog later closes.
 */
package com.alibaba.hermes.im.cloud;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.nirvana.core.bus.route.Router;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.oss.IViewStatus;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.openatm.util.ImUtils;

import java.lang.ref.WeakReference;

public class CloudViewNotify implements IViewStatus {
    private Dialog mDialog;
    private WeakReference<Context> mContext;
    private final String mSelfAliId;

    public CloudViewNotify(@NonNull Context context, String selfAliId) {
        this.mContext = new WeakReference<>(context);
        this.mSelfAliId = selfAliId;
    }

    @Override
    public void showToast(Context context, String toast) {
        ImUtils.showToastLong(context, toast);
    }

    @Override
    public void onSaveSuccess() {
        Context context;
        if ((context = mContext.get()) == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The cached isHasSave2Cloud flag means only the first success shows the dialog, and every
        // later success only toasts.
        if (!AppCacheSharedPreferences.getCacheBoolean(context, "isHasSave2Cloud", false)) {
            try {
                // The positive button opens the cloud drive page at tab=1, with both the login id
                // resolved from mSelfAliId and the ali id in the route.
                new AlertDialog.Builder(context)
                    .setTitle(R.string.alicloud_driver_preview_save_to_alicloud_done)
                    .setMessage(R.string.alicloud_save_success_toast_content)
                    .setPositiveButton(R.string.alicloud_save_success_toast_button, (dialog, which) ->
                            Router.getInstance().getRouteApi().jumpPage(context, String.format("enalibaba://aliCloudDrive?tab=1&selfLoginId=%s&selfAliId=%s", ImIdHelper.getInstance().loginIdBySelfAliId(mSelfAliId), mSelfAliId)))
                    .show();
                // The flag is set only after show() returns, so a BadTokenException leaves it
                // false and the dialog is offered again next time.
                AppCacheSharedPreferences.putCacheBoolean(context, "isHasSave2Cloud", true);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        } else {
            showToast(context, context.getString(R.string.alicloud_driver_preview_save_to_alicloud_done));
        }
        // This event is tracked on both the dialog path and the toast path, but not when the
        // context is gone or the Activity is finishing.
        BusinessTrackInterface.getInstance().onClickEvent("Chat", "filesSaveToAlicloudSuccess");
    }

    @Override
    public void onSaveFailed(String reason) {
        showToast(mContext.get(), reason);
    }

    @Override
    public void showLoadingDialog() {
        Context context;
        if ((context = mContext.get()) == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Each call builds a new dialog and replaces mDialog, so only the latest one can be
        // dismissed.
        mDialog = new Dialog(context, R.style.LoadingCustomDialog);
        mDialog.setContentView(R.layout.layout_dialog_loading);
        int orange = ContextCompat.getColor(context, R.color.orange);
        ProgressBar progressBar = mDialog.findViewById(R.id.id_progress_dialog_loading);
        // SRC_IN keeps the spinner's shape and paints it orange.
        progressBar.getIndeterminateDrawable().setColorFilter(orange, PorterDuff.Mode.SRC_IN);
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // mDialog stays null until showLoadingDialog builds a dialog, and dismiss errors are
        // swallowed so cleanup does not throw.
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }
}
