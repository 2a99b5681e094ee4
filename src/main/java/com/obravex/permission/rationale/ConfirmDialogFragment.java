/*
 * Two-button confirmation dialog. Callers configure the title, message, button texts, listeners
 * and cancelability through setters before it is shown, and onCreateView applies them once when it
 * inflates the layout. Each button dismisses the dialog first and then calls its listener, if one
 * is set; a cancel (back press or outside touch) calls mOnCancelListener with a null view.
 */
package com.obravex.permission.rationale;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.icbu.app.seller.R;

public class ConfirmDialogFragment extends DialogFragment{

	private Activity mActivity;
	private CharSequence mTitle;
	private CharSequence mMessage;
	private String mRightBtnText;
	private String mLeftBtnText;
	/**
	 * Kept because the overridden setCancelable stores it here, so onCreateView can apply it again
	 * to the dialog and its outside-touch behaviour.
	 */
	private boolean mCancelable;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;
	private View.OnClickListener mOnCancelListener;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// No frame, with the Permission_Dialog theme, so the inflated layout supplies all visible
		// chrome.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Permission_Dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_permission_dialog, container, false);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView message = (TextView) view.findViewById(R.id.message);
		Button confirm = (Button) view.findViewById(R.id.btn_positive);
		Button cancel = (Button) view.findViewById(R.id.btn_negative);
		// An empty or null title or message hides its TextView instead of showing a blank line.
		if (TextUtils.isEmpty(mTitle)) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(mTitle);
		}
		if (TextUtils.isEmpty(mMessage)) {
			message.setVisibility(View.GONE);
		} else {
			message.setText(mMessage);
		}
		confirm.setVisibility(View.VISIBLE);
		// A null text falls back to the localized default; an empty string is shown as it is.
		confirm.setText(mRightBtnText == null ? getString(R.string.permission_confirm) : mRightBtnText);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal uses the state-loss variant, so a click after the activity has saved
				// its state still closes the dialog without throwing.
				dismissAllowingStateLoss();
				if (mRightClickListener != null) {
					mRightClickListener.onClick(v);
				}
			}
		});
		// setElevation exists only from API 21, hence the version guard.
		if (isLollipop()) {
			confirm.setElevation(0);
		}

		cancel.setVisibility(View.VISIBLE);
		cancel.setText(mLeftBtnText == null ? getString(R.string.permission_cancel) : mLeftBtnText);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
				if (mLeftClickListener != null) {
					mLeftClickListener.onClick(v);
				}
			}
		});
		if (isLollipop()) {
			cancel.setElevation(0);
		}
		// Calls super directly so the stored flag is not rewritten, then mirrors it onto the
		// Dialog for outside touches.
		super.setCancelable(mCancelable);
		setDialogCanceable(mCancelable);
		return view;
	}

	private static boolean isLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
	}

	public void setMessage(CharSequence message) {
		mMessage = message;
	}


	public void setLeftBtnText(String leftBtnText) {
		mLeftBtnText = leftBtnText;
	}

	public void setRightBtnText(String rightBtnText) {
		mRightBtnText = rightBtnText;
	}

	public void setLeftClickListener(View.OnClickListener leftClickListener) {
		mLeftClickListener = leftClickListener;
	}

	public void setRightClickListener(View.OnClickListener rightClickListener) {
		mRightClickListener = rightClickListener;
	}

	public void setOnCancelListener(View.OnClickListener onCancelListener) {
		mOnCancelListener = onCancelListener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Receives null instead of a View, so listeners must not use the argument.
		if(mOnCancelListener != null){
			mOnCancelListener.onClick(null);
		}
	}

	@Override
	public void setCancelable(boolean cancelable) {
		super.setCancelable(cancelable);
		mCancelable = cancelable;
	}

	/**
	 * getDialog() is null when the fragment is not shown as a dialog, and then nothing changes.
	 * The translucent status flag is cleared on API 19+ when a window exists.
	 */
	private void setDialogCanceable(boolean cancelable) {
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(cancelable);
			Window window = dialog.getWindow();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window != null) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
	}
}
