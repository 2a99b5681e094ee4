/*
 * Turns numeric tribe result codes into localized toasts, and shows a one-button message dialog
 * that closes its activity when confirmed. Both public methods post their work to a handler on the
 * main looper, so they may be called from any thread and the UI work runs later on the main
 * thread. Toast text is built through TbErrorToast, which joins the operation label with the
 * reason looked up here.
 */
package com.alibaba.taobaotribe;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TbTribeErrorToast {
	static {
		ReportUtil.by(1114465103);
	}

	private static Handler mUIHandler = new Handler(Looper.getMainLooper());

	/**
	 * Codes without a case, such as 0, 10 or 15, map to the empty string, so the toast falls back
	 * to the operation label alone, or to nothing if that is empty too.
	 */
	private static String codeToInfo(Context context, int code) {
		String info = "";
		switch (code) {
		case 1:
			info = context.getString(R.string.aliyw_tribe_trb_tribe_not_exist);
			break;
		case 2:
			info = context.getString(R.string.aliyw_tribe_trb_user_not_exist);
			break;
		case 3:
			info = context.getString(R.string.aliyw_tribe_tribe_no_permission);
			break;
		case 4:
			info = context.getString(R.string.aliyw_tribe_member_count_up_limit);
			break;
		case 5:
			info = context.getString(R.string.aliyw_tribe_trb_user_tribes_limit);
			break;
		case 6:
			info = context.getString(R.string.aliyw_tribe_member_in_tribe);
			break;
		case 7:
			info = context.getString(R.string.aliyw_contact_member_in_black_list);
			break;
		case 8:
			info = context.getString(R.string.aliyw_tribe_verify_failed);
			break;
		case 9:
			info = context.getString(R.string.aliyw_tribe_member_not_exsit);
			break;
		case 11:
			info = context.getString(R.string.aliyw_tribe_trb_need_verify);
			break;
		case 12:
			info = context.getString(R.string.aliyw_tribe_trb_manager_limit);
			break;
		case 13:
			info = context.getString(R.string.aliyw_tribe_count_up_limit);
			break;
		case 14:
			info = context.getString(R.string.aliyw_tribe_trb_dup_tribe);
			break;
		case 20:
			info = context.getString(R.string.core_tribe_trb_exam_processed);
			break;
		default:
			break;
		}
		return info;
	}

	public static void show(final Context context, final String operation, final int code) {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				// Code 2 never reaches codeToInfo from here; it shows the network-settings toast
				// instead of the user-not-exist text.
				if (code == 2) {
					IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting,
							context);
				} else {
					TbErrorToast.show(context, operation, codeToInfo(context, code));
				}
			}
		});

	}

	public static void showKickDialog(final Activity context, final String message) {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				// Checked when the runnable runs, not when it is posted, because the activity may
				// have finished in between.
				if (context != null && !context.isFinishing()) {
					final int confirmText = R.string.aliyw_common_confirm;
					new WxAlertDialog.Builder(context)
							.setMessage(message)
							.setNegativeButton(confirmText,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The dialog's only button finishes the activity that
											// hosts it.
											context.finish();
										}
									}).create().show();
				}
			}
		});

	}

}
