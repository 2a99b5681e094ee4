/*
 * Weex module that shows a page's options in a list dialog. show rejects missing input through
 * failCallback, then showBottomSheetDialog builds the dialog and reports the user's choice through
 * onInfo. callback only confirms that the dialog was shown.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * The "qapactionsheet" module: shows a page's list of options at the bottom and reports the
 * choice through onInfo ({"type":"button","buttonIndex":i} or {"type":"cancel"}).
 */
public class WXActionSheetModule extends WXModule {

    @JSMethod
    public void show(JSONObject params, JSCallback callback, JSCallback failCallback, JSCallback onInfo) {
        // The check covers options, the instance and its context, because the dialog needs a
        // context and an array to build its items; each of those failures reports the same "no
        // options" message.
        if (params == null || params.getJSONArray("options") == null || mWXSDKInstance == null
                || mWXSDKInstance.getContext() == null) {
            if (failCallback != null) {
                Map<String, Object> result = new HashMap<>(1);
                result.put("errorMsg", "no options");
                failCallback.invoke(result);
            }
            return;
        }
        showBottomSheetDialog(params, callback, failCallback, onInfo);
    }

    /**
     * Shows the options of params ("title", "options") as a list dialog.
     */
    protected void showBottomSheetDialog(JSONObject params, JSCallback callback, JSCallback failCallback, final JSCallback onInfo) {
        // Copies the JSON options into a String array in the same order, so the index the dialog
        // reports matches the page's options array.
        JSONArray options = params.getJSONArray("options");
        String[] items = new String[options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = options.getString(i);
        }
        new AlertDialog.Builder(mWXSDKInstance.getContext())
                .setTitle(params.getString("title"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the 0-based position of the tapped option; for example, tapping
                        // the second option sends {"type":"button","buttonIndex":1}.
                        if (onInfo != null) {
                            Map<String, Object> result = new HashMap<>(2);
                            result.put("type", "button");
                            result.put("buttonIndex", which);
                            onInfo.invoke(result);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Runs when the dialog is cancelled, for example with back or a touch outside
                    // it; dismissal after an item tap does not come through here.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (onInfo != null) {
                            Map<String, Object> result = new HashMap<>(1);
                            result.put("type", "cancel");
                            onInfo.invoke(result);
                        }
                    }
                })
                .show();
        // Invoked with null right after the dialog opens, before any choice is made; the choice
        // itself only arrives through onInfo.
        if (callback != null) {
            callback.invoke(null);
        }
    }
}
