package com.cyrarex.kakalib.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * All four public methods route through setGravityCenter, so every toast this class shows appears
 * centered on screen with zero offset.
 */
public class ToastUtil {

	static {
		ReportUtil.by(-589078154);
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param context 上下文
	 * @param message 提示的消息文本
	 */
	public static void toastLongMsg(final Context context, final int message) {
		// This overload treats message as a string resource id, so a number that is not a resource
		// id fails inside makeText.
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		setGravityCenter(toast);
		toast.show();
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param context 上下文
	 * @param message 提示的消息文本
	 */
	public static void toastShortMsg(final Context context, final int message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		setGravityCenter(toast);
		toast.show();
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param context 上下文
	 * @param message 提示的消息文本
	 */
	public static void toastLongMsg(final Context context, final String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		setGravityCenter(toast);
		toast.show();
	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param context 上下文
	 * @param message 提示的消息文本
	 */
	public static void toastShortMsg(final Context context, final String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		setGravityCenter(toast);
		toast.show();
	}

	private static void setGravityCenter(Toast mtoast){
		if(mtoast != null){
			mtoast.setGravity(Gravity.CENTER, 0, 0);
		}
	}

}
