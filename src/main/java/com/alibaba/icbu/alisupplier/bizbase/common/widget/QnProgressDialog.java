/*
 * A toast-style dialog showing a message with either a spinner or a result icon. setStatus with
 * LOAD_STATUS_LOADING shows the progress bar. Any other status shows an icon: the success icon
 * only for LOAD_STATUS_SUCCESS, and the failed icon for everything else. It then schedules
 * dismissal after 1200 ms.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.app.seller.R;

public class QnProgressDialog extends Dialog {
    public static final int LOAD_STATUS_LOADING = 0;
    public static final int LOAD_STATUS_SUCCESS = 1;
    public static final int LOAD_STATUS_FAILED = -1;

    private AppCompatTextView mTextView;
    private ProgressBar mProgressBar;
    private ImageView mImageView;

    public QnProgressDialog(Context context) {
        super(context, R.style.DaldafenThemeDialogToast);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.qn_progress_dialog, null);
        mTextView = contentView.findViewById(R.id.text_view);
        mProgressBar = contentView.findViewById(R.id.progress_bar);
        mImageView = contentView.findViewById(R.id.image_view);

        setContentView(contentView);
    }

    /**
     * strId must be a string resource ID; it replaces the text for every status.
     */
    public void setStatus(int strId, int status) {
        mTextView.setText(strId);
        if (status == LOAD_STATUS_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);

            mProgressBar.requestFocus();
        } else {
            mProgressBar.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageResource(status == LOAD_STATUS_SUCCESS ? R.drawable.dialog_toast_ic_succeed : R.drawable.dialog_toast_ic_failed);
            dismissDelay();
        }
    }

    public void dismissDelay() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The isShowing check skips dismiss when the dialog is already closed before the
        // delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (QnProgressDialog.this.isShowing()) {
                    QnProgressDialog.this.dismiss();
                }
            }
        }, 1200);
    }
}
