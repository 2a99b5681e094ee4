/*
 * Static helpers that build and show Android progress dialogs, custom info dialogs, toasts and the
 * soft keyboard. Progress dialogs are made by createSpinnerProcessDialog and shown through
 * showProDialog. The API and loading helpers wrap showProDialog with cancel listeners, and
 * closeProgress dismisses what they return. Toasts share one cached Toast in mToast, so a new
 * message replaces the text of the one on screen instead of queueing another. Most show methods
 * first skip an Activity context that is finishing, and the sizing code in showAliInfoDialog and
 * buildAliProgressDialog casts the context to Activity to read the display width.
 */
package com.alibaba.icbu.app.seller.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.ui.AliProgressDialog;
import com.pnf.dex2jar3;

import java.util.Timer;
import java.util.TimerTask;

/**
 * UI Helper class
 *
 */
@SuppressWarnings("deprecation")
public class UIHelper {

	/**
	 * Single toast reused by every showToast call. It is created from the application context on
	 * first use; after that only its text, duration and gravity change.
	 */
	private static Toast mToast;

    /**
     * 根据提供的Context和其他参数，配置一个可取消的ProgressDialog，并指定取消监听器。
     *
     * @param context
     * @param title
     * @param message
     * @param cancelListener
     * @return
     */
	public static ProgressDialog showProDialog(Context context, CharSequence title, CharSequence message, DialogInterface.OnCancelListener cancelListener) {
		// Cancelable: a back press cancels the dialog and runs cancelListener.
		ProgressDialog proDlg = createSpinnerProcessDialog(context, title, message, true, cancelListener);

        // 已经结束了activity，不再显示进度条。
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            //DO NOTHING
        } else{
            // The dialog is shown only for a live context, but it is returned either way, so
            // callers can still pass it to closeProgress, which ignores dialogs that are not
            // showing.
            proDlg.show();
        }

		return proDlg;
	}

    /**
     * 根据提供的Context和其他参数，配置一个不可取消的ProgressDialog。
     *
     * @param context
     * @param title
     * @param message
     * @return
     */
	public static ProgressDialog showProDialog(Context context, CharSequence title, CharSequence message) {
		// canCancel is false, so back does not dismiss the dialog and no listener is set; the
		// caller must close it with closeProgress.
		ProgressDialog proDlg = createSpinnerProcessDialog(context, title, message, false, null);

        // 已经结束了activity，不再显示进度条。
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            //DO NOTHING
        }  else{
            proDlg.show();
        }
		return proDlg ;
	}

	/**
	 * @param mContext
	 * @return Progressdialog
	 */
	public static ProgressDialog showSimpleProDialog4ApiHelper(Context mContext) {
		// Empty title and the shared wait message; on cancel the listener only dismisses the
		// dialog.
		return showProDialog(mContext, "" , mContext.getString(R.string.dlg_msg_wait),
				new DialogInterface.OnCancelListener() {
                    @Override
					public void onCancel(DialogInterface dialog) {
						if(null != dialog) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * Same dialog; cancelling it (back press) also stops the requests of the client.
	 */
	public static ProgressDialog showSimpleProDialog4ApiHelper(Context mContext, final RemoteApiClient remoteApiClient) {
		return showProDialog(mContext, "" , mContext.getString(R.string.dlg_msg_wait),
				new DialogInterface.OnCancelListener() {
                    @Override
					public void onCancel(DialogInterface dialog) {
						// Calls cancel on the client before dismissing, so the user's back press
						// also reaches the pending work; a null client just dismisses.
						if (null != remoteApiClient) {
							remoteApiClient.cancel();
						}
						if(null != dialog) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * Builds an indeterminate spinner dialog without showing it; the show methods decide whether
	 * to display it.
	 */
	public static ProgressDialog createSpinnerProcessDialog(Context context, CharSequence title, CharSequence message, boolean canCancel, DialogInterface.OnCancelListener listener) {
		ProgressDialog proDlg = new ProgressDialog(context);
		proDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDlg.setTitle(title);
		proDlg.setMessage(message);
		proDlg.setCancelable(canCancel);
		// The listener is attached only when cancelling is allowed, so a listener passed together
		// with canCancel false is ignored.
		if (canCancel) {
			proDlg.setOnCancelListener(listener);
		}
		return proDlg;
	}

    /**
     * 如果进度条正在显示则关闭它
     *
     * @param proDlg
     */
	public static void closeProgress(ProgressDialog proDlg) {
		// Null dialogs and dialogs that are already hidden are skipped.
		if (null != proDlg && proDlg.isShowing()) {
			try {
                proDlg.dismiss();
			} catch (IllegalArgumentException ex) {
				Logger.e("closeProgress", ex.getMessage());
			}
		}
	}

	public static void showToastAsCenterForLong(Context context, String msg) {
		showToast(context, msg, Gravity.CENTER, true);
	}

	public static void showToastAsCenterForLong(Context context, int resid){
		showToast(context, context.getString(resid), Gravity.CENTER, true);
	}

	public static void showToastAsCenter(Context context, String msg) {
		showToast(context, msg, Gravity.CENTER, false);
	}

	public static void showToastAsCenter(Context context, int resid) {
		// A null context returns here, before getString would be called on it.
		if(context==null){
			return;
		}
		showToast(context,context.getString(resid), Gravity.CENTER, false);
	}

	public static void showToastForLong(Context context, String msg) {
        // Bottom-centred toast lifted 100 dp; for example, at density 2.0 the vertical offset is
        // 200 px.
        showToast(context, msg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, UIHelper.dip2Pixel(100, context.getResources()), true);
	}

    /**
     * @param context
     * @param msg
     * @param gravity
     * @param longDuration
     */
    private static void showToast(Context context, String msg, int gravity, boolean longDuration) {
        // No offset from the gravity position.
        showToast(context, msg, gravity, 0, 0, longDuration);
    }

	/**
	 * @param context
	 * @param msg
	 * @param gravity
	 * @param offsetX
	 * @param offsetY
	 * @param longDuration
	 */
	private static void showToast(Context context, String msg, int gravity, int offsetX, int offsetY,
	                              boolean longDuration) {
		// A null context or an empty message, as judged by StringUtil.isEmpty, makes the call a
		// no-op.
		if (context == null || StringUtil.isEmpty(msg)) {
			return;
		}
        // 已经结束了activity，不再显示提示信息。
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

		// Calls from any thread other than the context's main looper thread return silently; the
		// toast is not posted to the main thread.
		if (Thread.currentThread() != context.getMainLooper().getThread()) {
			return;
		}
		if (null == mToast) {
			// The application context keeps the long-lived cached toast from holding on to an
			// Activity.
			mToast = Toast.makeText(context.getApplicationContext(), msg, longDuration ? Toast.LENGTH_LONG
			    : Toast.LENGTH_SHORT);
		} else {
			// Reusing the toast replaces whatever message is on screen instead of stacking several
			// toasts.
			mToast.setText(msg);
			mToast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		}
		// Gravity and offsets are set on every call because the cached toast keeps the last
		// caller's placement.
		mToast.setGravity(gravity, offsetX, offsetY);
		mToast.show();
	}

    public static Dialog showAliInfoDialog(final Context context, String title, String content, String leftBtnText,
                                           final View.OnClickListener leftBtnListener, String midBtnText,
                                           final View.OnClickListener midBtnListener, String rightBtnText,
                                            final View.OnClickListener rightBtnListener){
        // Delegates with no cancel listener and centred content.
        return showAliInfoDialog(context, title, content, leftBtnText, leftBtnListener, midBtnText, midBtnListener, rightBtnText, rightBtnListener, null, Gravity.CENTER);
    }

    public static Dialog showAliInfoDialog(final Context context, String title, String content, String leftBtnText,
                                           final View.OnClickListener leftBtnListener, String midBtnText,
                                           final View.OnClickListener midBtnListener, String rightBtnText,
                                           final View.OnClickListener rightBtnListener, final DialogInterface.OnCancelListener cancelListener) {
        // Delegates with centred content.
        return showAliInfoDialog(context, title, content, leftBtnText, leftBtnListener, midBtnText, midBtnListener, rightBtnText, rightBtnListener, cancelListener, Gravity.CENTER);
    }

    public static Dialog showAliInfoDialog(final Context context, String title, String content, String leftBtnText,
                                           final View.OnClickListener leftBtnListener, String midBtnText,
                                           final View.OnClickListener midBtnListener, String rightBtnText,
                                           final View.OnClickListener rightBtnListener, int contentGravity){
        // Delegates with no cancel listener.
        return showAliInfoDialog(context, title, content, leftBtnText, leftBtnListener, midBtnText, midBtnListener, rightBtnText, rightBtnListener, null, contentGravity);
    }

    public static Dialog showAliInfoDialog(final Context context, String title, String content, String leftBtnText,
                                           final View.OnClickListener leftBtnListener, String midBtnText,
                                           final View.OnClickListener midBtnListener, String rightBtnText,
                                           final View.OnClickListener rightBtnListener,final DialogInterface.OnCancelListener cancelListener, int contentGravity) {

        // Returns null for a finishing Activity, so callers must handle a null dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            //DO NOTHING
            return null;
        }

        final Dialog dialog = new Dialog(context, R.style.dialog3);

        dialog.setContentView(R.layout.ali_customer_dialog);

        // Touching outside cancels the dialog only when a cancel listener is given; otherwise the
        // dialog theme's defaults apply.
        if(cancelListener != null){
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(cancelListener);
        }

        // An empty title hides the title view entirely instead of showing a blank line.
        if (StringUtil.isEmpty(title)) {
            dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.dialog_title).setVisibility(View.VISIBLE);
            TextView titletTextView = (TextView) dialog.findViewById(R.id.dialog_title);
            titletTextView.setText(title);
        }

        // Content gravity is applied only when content is shown.
        if (StringUtil.isEmpty(content)) {
            dialog.findViewById(R.id.dialog_content).setVisibility(View.GONE);
        } else {
            TextView contentTextView = (TextView) dialog.findViewById(R.id.dialog_content);
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(content);
            contentTextView.setGravity(contentGravity);
        }

        Button leftBtn = (Button) dialog.findViewById(R.id.dialog_left_button);
        Button midBtn  = (Button) dialog.findViewById(R.id.dialog_mid_button);
        Button rightBtn = (Button) dialog.findViewById(R.id.dialog_right_button);

        // A single handler serves all three buttons. It dismisses the dialog first, then routes by
        // view id to the matching listener, so a button with a null listener still closes the
        // dialog.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                switch (v.getId()) {
                    case R.id.dialog_left_button:
                        if (leftBtnListener != null) {
                            leftBtnListener.onClick(v);
                        }
                        break;

                    case R.id.dialog_mid_button:
                        if (midBtnListener != null) {
                            midBtnListener.onClick(v);
                        }
                        break;
                    case R.id.dialog_right_button:
                        if (rightBtnListener != null) {
                            rightBtnListener.onClick(v);
                        }
                        break;
                }

            }
        };

        // A button whose text StringUtil.isBlank accepts is hidden and gets no listener; the same
        // rule holds for the mid and right buttons.
        if (StringUtil.isBlank(leftBtnText)) {
            leftBtn.setVisibility(View.GONE);
        } else {
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText(leftBtnText);
            leftBtn.setOnClickListener(listener);
        }

        if (StringUtil.isBlank(midBtnText)) {
            midBtn.setVisibility(View.GONE);
        } else {
            midBtn.setVisibility(View.VISIBLE);
            midBtn.setText(midBtnText);
            midBtn.setOnClickListener(listener);
        }


        if (StringUtil.isBlank(rightBtnText)) {
            rightBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(rightBtnText);
            rightBtn.setOnClickListener(listener);
        }

        // The dialog is 80% of the display width; for example, a 1080 px wide display gives 864
        // px. The cast means this path needs an Activity context.
        Display disp = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (disp.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);

        dialog.show();

        return dialog;

    }

    /**
     * Builds the dialog but does not show it; the caller calls show.
     */
    public static AliProgressDialog buildAliProgressDialog(final Context context, int title, int max, View.OnClickListener buttonListener){
        final AliProgressDialog dialog = new AliProgressDialog(context, R.style.dialog3);

        dialog.setTitle(title);
        dialog.setMax(max);

        // With a caller listener, back cannot cancel the dialog, so the button is the only way
        // out. Without one, back cancels it and the button just dismisses it.
        if(buttonListener != null)
        {
            dialog.setCancelable(false);
            dialog.setCancelListener(buttonListener);
        }else{
            dialog.setCancelable(true);
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }



        // Same 80% width rule as showAliInfoDialog, again needing an Activity context.
        Display disp = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (disp.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);

        return dialog;
    }


    public static void rediectToLogin(Context context) {

        // Finishes the MainActivity instance held in its static field, when there is one, before
        // starting the login flow.
        if(MainActivity.thisInstance != null)
        {
            MainActivity.thisInstance.finish();
        }

        FlowUtil.launchLogin(context);
    }

    public static int dip2Pixel(int dip, Resources resources) {
        // Rounds half away from zero. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so
        // 5; -3 dp gives -4.5 - 0.5 = -5.0, so -5.
        return (int) (dip * resources.getDisplayMetrics().density +
                (dip >= 0 ? 0.5f: -0.5f));
    }

    public static void hideKeyboard(Context context, EditText v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token with no flags, so the keyboard attached to that window
        // is hidden.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
    }

    public static void showKeyboard(final Context context, final EditText editText) {
        // 延迟弹出键盘
        final Timer timer = new Timer();
        // The task runs once on the Timer's thread after 300 ms. It cancels the Timer first, so
        // the Timer's thread ends after this run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                timer.cancel();
                InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                // Asks to show the keyboard for editText with SHOW_FORCED, then also toggles it
                // forced, with HIDE_IMPLICIT_ONLY as the hide flag.
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 300L);
    }


    /** A waiting dialog that is shown; the caller cancels its dialog when the work is over. */
    public static class LoadingDialogHelper {
        /**
         * Set by showLoadingProgressDialog to the dialog it has already shown; the caller
         * dismisses it when the work ends.
         */
        public Dialog dialog;
    }

    /** Shows a waiting dialog with message (back cancels it) and gives its helper. */
    public static LoadingDialogHelper showLoadingProgressDialog(Context context, String message) {
        LoadingDialogHelper helper = new LoadingDialogHelper();
        // Cancelable progress dialog with an empty title; a back press only dismisses it and stops
        // nothing else.
        helper.dialog = showProDialog(context, "", message, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        return helper;
    }

}
