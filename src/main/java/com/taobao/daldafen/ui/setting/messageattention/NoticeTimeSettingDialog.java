/*
 * Dialog with two hour pickers, for a start hour and an end hour from 0 to 24, seeded with the
 * hours passed to the constructor. show builds and displays it. The OK button, the cancel button
 * and back-cancel each end it through hide and then tell the listener the chosen hours and whether
 * they changed. The listener is cleared after its first call, so it fires at most once per
 * instance.
 */
package com.taobao.daldafen.ui.setting.messageattention;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

class NoticeTimeSettingDialog {

    private Activity activity;
    private OnDismissListener onDismissListener;

    private Dialog dialog;

    public interface OnDismissListener {
        /**
         * hasConfirmed is true only when OK was pressed with hours that differ from the initial
         * ones.
         */
        void onDismiss(boolean hasConfirmed, int cSHour, int cEHour);
    }

    private int cSHour;
    private int cEHour;
    /**
     * Initial hours, kept so a cancel can restore them and a confirm can detect a change.
     */
    private int initSHour;
    private int initEHour;

    public NoticeTimeSettingDialog(int cSHour, int cEHour, Activity activity, OnDismissListener onDismissListener) {
        this.cSHour = cSHour;
        initSHour = cSHour;
        this.cEHour = cEHour;
        initEHour = cEHour;
        this.activity = activity;
        this.onDismissListener = onDismissListener;
    }

    private void initViews() {
        final NumberPicker sHourPicker = (NumberPicker) dialog.findViewById(R.id.start_hour_picker);
        // Both ends of the range, 0 and 24, are selectable, and wrapping is off, so scrolling
        // stops at them.
        sHourPicker.setMaxValue(24);
        sHourPicker.setMinValue(0);
        sHourPicker.setWrapSelectorWheel(false);
        sHourPicker.setValue(initSHour);

        final NumberPicker eHourPicker = (NumberPicker) dialog.findViewById(R.id.end_hour_picker);
        eHourPicker.setMaxValue(24);
        eHourPicker.setMinValue(0);
        eHourPicker.setWrapSelectorWheel(false);
        eHourPicker.setValue(initEHour);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_left) {
                    doCancel();
                } else if (id == R.id.btn_right) {
                    doConfirm(sHourPicker.getValue(), eHourPicker.getValue());
                }
            }
        };
        TextView tvLeft = (TextView) dialog.findViewById(R.id.btn_left);
        tvLeft.setOnClickListener(listener);
        tvLeft.setText(R.string.profile_btn_cancel);
        TextView tvRight = (TextView) dialog.findViewById(R.id.btn_right);
        tvRight.setOnClickListener(listener);
        tvRight.setText(R.string.ok);
    }

    private void doCancel() {
        hide();
        // Resets the current hours to the initial ones and reports them with hasConfirmed false.
        int sHour = cSHour = initSHour;
        int eHour = cEHour = initEHour;
        if (null != onDismissListener) {
            onDismissListener.onDismiss(false, sHour, eHour);
            // hide calls dialog.cancel(), which fires the OnCancelListener and so runs doCancel
            // again; clearing the listener keeps that second run from notifying a second time.
            onDismissListener = null;
        }
    }

    private void doConfirm(int sHour, int eHour) {
        hide();
        cSHour = sHour;
        cEHour = eHour;
        if (null != onDismissListener) {
            // For example, with initial hours 22 and 8, pressing OK on 22 and 8 reports false,
            // while 23 and 8 reports true.
            onDismissListener.onDismiss(cSHour != initSHour || cEHour != initEHour, sHour, eHour);
            onDismissListener = null;
        }
    }

    public void hide() {
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            // Clearing the dialog reference lets show build a fresh dialog next time instead of
            // returning early.
            dialog = null;
        }
        activity = null;
    }

    public void show() {
        // A dialog that is still open is not created twice.
        if (null != dialog) {
            return;
        }
        dialog = new Dialog(activity, R.style.DaldafenTheme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_hour_picker_for_mi_push);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                doCancel();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        initViews();
        // The dialog is shown only while the activity exists and is not finishing.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
}
