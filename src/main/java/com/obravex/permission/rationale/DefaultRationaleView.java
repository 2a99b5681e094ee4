package com.obravex.permission.rationale;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obravex.permission.RationaleCallBack;

/**
 * Shows the rationale as a ConfirmDialogFragment: confirm goes on with the check, cancel or a
 * dismissal by back press ends it. Without a FragmentActivity to show it in, the check goes on.
 */
public class DefaultRationaleView implements RationaleView {

	private static final String TAG = "DefaultRationaleView";

	private String mTitle;
	private String mConfirmText;
	private String mCancelText;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setConfirmText(String confirmText) {
		mConfirmText = confirmText;
	}

	public void setCancelText(String cancelText) {
		mCancelText = cancelText;
	}

	@Override
	public void showRationale(Activity activity, final RationaleCallBack callBack) {
		if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
			callBack.continueCheck();
			return;
		}
		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		dialog.setTitle(mTitle);
		dialog.setRightBtnText(mConfirmText);
		dialog.setLeftBtnText(mCancelText);
		dialog.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.continueCheck();
			}
		});
		View.OnClickListener stop = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.interruptCheck();
			}
		};
		dialog.setLeftClickListener(stop);
		dialog.setOnCancelListener(stop);
		dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
	}
}
