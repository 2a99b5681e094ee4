/*
 * Shows a centered toast from the synchronous onMethodCall when the method is "toast", and returns
 * a result describing the outcome. The callback form declines every method, so toasts are only
 * reachable synchronously.
 */
package com.alibaba.intl.android.container.modules;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.intl.android.toastcompat.ToastCompat;

public class ToastModulePlugin extends BaseModulePlugin {
    @Override
    public Result onMethodCall(Context context, String methodName, JSONObject param) {
        if (methodName.equals("toast")) {
            return toast(context, param);
        }
        // Methods other than toast get null.
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String methodName, JSONObject params,
            ResultCallback resultCallback) {
        // false: no method is handled through the callback path.
        return false;
    }

    public Result toast(Context context, JSONObject param) {
        String message =
                "";
        int duration = 0;
        try {
            if (param != null) {
                message = param.getString("text");
                // duration is required. When it is absent, the null Integer fails to unbox and the
                // catch returns the parse error.
                duration = (int) param.getInteger("duration");
            }
        } catch (Exception e) {
            Log.e("ToastModulePlugin",
                    "[WXModalUIModule] alert param parse error ");
            return Result.setResultFail(" alert param parse error");
        }
        // A null param leaves message as "", so the call fails here.
        if (TextUtils.isEmpty(message)) {
            Log.e("ToastModulePlugin",
                    "[WXModalUIModule] toast param parse is null ");
            return Result.setResultFail(" toast param parse is null ");
        }

        int pDuration = 0;
        // Values above 3 select Toast.LENGTH_LONG (1), and all others select LENGTH_SHORT (0). For
        // example, 3 gives a short toast and 4 a long one.
        if (duration > 3) {
            pDuration = 1;
        }
        final Toast toast = ToastCompat.makeText(context, message, pDuration);
        toast.setDuration(pDuration);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        JSONObject r = new JSONObject();
        return Result.setResultSuccess(r);
    }
}
