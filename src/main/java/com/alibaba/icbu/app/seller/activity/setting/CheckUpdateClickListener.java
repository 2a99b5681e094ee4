/*
 * Drives a manual update check from the settings row: onClick starts the check through
 * UpdateHelper and, if it started, keeps a wait dialog in the activity's progressDialog field.
 * UpdateCallback then routes each of its three outcomes through answered() before the normal
 * handling in UiThreadCallback.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.content.DialogInterface;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.UpdateHelper;

/**
 * The update row: checks for a new version with a wait dialog up (back cancels the check); the
 * answer closes the dialog and refreshes the new-version dot before it is shown.
 */
class CheckUpdateClickListener implements View.OnClickListener {
    private final SettingsActivity activity;

    CheckUpdateClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The returned flag gates the dialog, so a check that did not start leaves no wait dialog
        // to dismiss.
        boolean started = UpdateHelper.detectUpdateInfoByMTL(activity, new UpdateCallback());
        if (started) {
            activity.progressDialog = UIHelper.showProDialog(activity, "", activity.getString(R.string.dlg_msg_wait),
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Clearing UpdateHelper is the only step on cancel; this class does
                            // not reset progressDialog.
                            UpdateHelper.clear();
                        }
                    });
        }
    }

    private void answered() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is shared with the activity and is not cleared after dismissing; the
                // finishing check skips dismissing the dialog of a page that is closing.
                if (!activity.isFinishing() && activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                // Runs even when the page is finishing or no dialog was shown.
                activity.updateCheckUpdateDot();
            }
        });
    }

    class UpdateCallback extends UpdateHelper.UiThreadCallback {
        UpdateCallback() {
            super(activity, true);
        }

        @Override
        public void showUpdateDialog(boolean showForce, String version, String description, int size,
                UpdateHelper.CheckUpdateTask task) {
            answered();
            super.showUpdateDialog(showForce, version, description, size, task);
        }

        @Override
        public void showDialog(String msg) {
            answered();
            super.showDialog(msg);
        }

        @Override
        public void showToast(String text) {
            answered();
            super.showToast(text);
        }
    }
}
