/*
 * A title-less dialog fragment with a close icon and wait and cancel buttons. The close icon
 * dismisses the dialog. The two buttons only report through the OnClickCallback set with
 * setOnClickCallback, so the caller decides whether to dismiss. onStart widens the window to 90%
 * of the screen's real width and gives it a transparent background.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

public class CancelConfirmDialog extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置样式
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_cancel_confirm, container, false);
        Button confirmButton = contentView.findViewById(R.id.bt_wait);
        Button cancelButton = contentView.findViewById(R.id.bt_cancel);
        // ImUtils.buyerApp() chooses the wait button's background drawable.
        if (ImUtils.buyerApp()) {
            confirmButton.setBackground(ContextCompat.getDrawable(contentView.getContext(), R.drawable.shape_orange_round_18));
        } else {
            confirmButton.setBackground(ContextCompat.getDrawable(contentView.getContext(), R.drawable.shape_blue_round_18));
        }
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        confirmButton.setOnClickListener(v -> {
            // With no callback set, both buttons do nothing and the dialog stays open.
            if (mOnClickCallback != null) {
                mOnClickCallback.onWaitClick();
            }
        });
        cancelButton.setOnClickListener(v -> {
            if (mOnClickCallback != null) {
                mOnClickCallback.onCancelClick();
            }
        });
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and the default
        // window layout is then kept.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager wm = window.getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);

        // Real metrics include the system bars; e.g. a 1080 px wide screen gives 972 px. The
        // height follows the content.
        window.setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Held only in this field, not in saved state, so a recreated fragment has no callback until
     * it is set again.
     */
    private OnClickCallback mOnClickCallback;

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        mOnClickCallback = onClickCallback;
    }

    public interface OnClickCallback{
        /**
         * 等待
         */
        void onWaitClick();

        /**
         * 取消
         */
        void onCancelClick();

    }
}
