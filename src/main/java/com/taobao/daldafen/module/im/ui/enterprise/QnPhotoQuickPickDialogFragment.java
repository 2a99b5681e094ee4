/*
 * Extends the photo quick-pick dialog fragment by turning off autoDismiss and forwarding dismissal
 * to a single optional listener.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.alibaba.mobileim.kit.chat.widget.qucikpick.PhotoQuickPickDialogFragment;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 用于旺信里头的自定义对话框
 */

public class QnPhotoQuickPickDialogFragment extends PhotoQuickPickDialogFragment {

    static {
        ReportUtil.by(1441179641);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate so that this value takes precedence over anything the base
        // class sets there.
        autoDismiss = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called after the base handling. Only one listener is kept; a later setOnDismissListener
        // replaces the earlier one.
        if(listener != null) {
            listener.onDismiss(dialog);
        }
    }

    private DialogInterface.OnDismissListener listener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.listener = listener;
    }
}
