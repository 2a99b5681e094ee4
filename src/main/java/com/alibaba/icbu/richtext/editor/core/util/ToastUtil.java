/*
 * Forwards string or resource-id messages to ToastCompat; overloads without a duration use
 * Toast.LENGTH_LONG when named showToastLong and Toast.LENGTH_SHORT otherwise.
 */
package com.alibaba.icbu.richtext.editor.core.util;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.intl.android.toastcompat.ToastCompat;

/**
 * Toast提示工具
 */
public class ToastUtil {

    /**
     * Long duration with a literal message; the int overloads below take a string resource id
     * instead.
     */
    public static void showToastLong(Context context, String string){
        ToastCompat.showToastMessage(context, string, Toast.LENGTH_LONG);
    }

    public static void showToastMessage(Context context, String string, int duration){
        ToastCompat.showToastMessage(context, string, duration);
    }

    public static void showToastLong(Context context, int stringId){
        ToastCompat.showToastMessage(context, stringId, Toast.LENGTH_LONG);
    }

    /**
     * Short-duration default for the two-argument string form.
     */
    public static void showToastMessage(Context context, String string){
        ToastCompat.showToastMessage(context, string, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(Context context, int msgId, int duration){
        ToastCompat.showToastMessage(context, msgId, duration);
    }

    public static void showToastMessage(Context context, int msgId){
        ToastCompat.showToastMessage(context, msgId, Toast.LENGTH_SHORT);
    }
}
