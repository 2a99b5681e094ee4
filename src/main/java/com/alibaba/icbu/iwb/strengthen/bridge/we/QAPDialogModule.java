/*
 * Weex module that shows another bundle inside a dialog. show parses the size, tears down any
 * previous child and dialog, then creates a child Weex instance and renders it asynchronously with
 * this module as its render listener. onViewCreated wraps the rendered view in an AlertDialog, and
 * onRenderSuccess then shows it at the parsed size; that order is required because onRenderSuccess
 * uses alertDialog directly. hide and onCancel report through notify and destroy the child, and
 * render errors go to fail. A hide called inside the child is forwarded to the parent's module
 * instance, which owns the dialog.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class QAPDialogModule extends WXModule implements DialogInterface.OnCancelListener, IWXRenderListener {

    /**
     * Module name used to route hide from a child instance back to this module on its parent.
     */
    public static final String NAME = "qapfullscreendialog";
    private AlertDialog alertDialog;
    private QAPWXSDKInstance mChildInstance;
    private float width;
    private float height;
    private JSCallback notify;
    private JSCallback fail;
    private boolean cancelOnTouch;
    private static Pattern NON_DIGIT_PATTERN = Pattern.compile("[^0-9]");

    @JSMethod
    public void show(String bundleUrl, JSONObject options, JSCallback success, JSCallback fail,
        JSCallback notify) {
        this.notify = notify;
        this.fail = fail;
        String widthStr = options.getString("width");
        String heightStr = options.getString("height");

        // A "rem" suffix marks the value for screen scaling. Text from "rem" onward is cut off, so
        // "10rem" becomes "10". Values without the suffix are used as raw pixels.
        boolean enableWidthRem = widthStr != null && widthStr.contains("rem");
        boolean enableHeightRem = heightStr != null && heightStr.contains("rem");
        widthStr = enableWidthRem ? widthStr.substring(0, widthStr.indexOf("rem")) : widthStr;
        heightStr = enableHeightRem ? heightStr.substring(0, heightStr.indexOf("rem")) : heightStr;

        // A missing or unparsable size becomes 0.
        this.width = WXUtils.getFloat(widthStr, 0f);
        this.height = WXUtils.getFloat(heightStr, 0f);

        // rem values are relative to a 750-unit wide screen
        float multiplier = mWXSDKInstance.getContext().getResources().getDisplayMetrics().widthPixels / 750f;

        // Example: widthPixels 1080 gives a multiplier of 1.44, so "375rem" becomes a width of 540
        // px.
        if (enableWidthRem && width > 0) {
            width = width * multiplier;
        }
        if(enableHeightRem && height > 0) {
            height = height * multiplier;
        }

        // Missing keys read as false.
        boolean showMask = options.getBooleanValue("showMask");
        cancelOnTouch = options.getBooleanValue("cancelOnTouch");
        JSONObject data = options.getJSONObject("data");

        // Calling show again replaces any previous dialog and child instead of stacking them.
        if (mChildInstance != null) {
            mChildInstance.destroy();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // The cast requires the host instance to be a QAPWXSDKInstance; any other type throws
        // ClassCastException.
        mChildInstance = ((QAPWXSDKInstance)mWXSDKInstance).createChildInstance(bundleUrl);

        mChildInstance.registerRenderListener(this);
        Map<String, Object> options1 = new HashMap<>();
        options1.putAll(QAPSDKManager.getInstance().getCustomOptions());
        QAPApp app = mChildInstance.getPageRecord().getQAPApp();
        // "NonApp" is sent when the child's page record has no app.
        options1.put("QAPAppVersion", app != null ? app.getVersionName() : "NonApp");
        // data becomes the child's initial JSON data. Rendering is asynchronous, so the dialog
        // appears later from the listener callbacks.
        mChildInstance.renderByUrl("default", bundleUrl, options1, data != null ? data.toJSONString() : null,
            WXRenderStrategy.APPEND_ASYNC);
    }

    @JSMethod
    public void hide(JSONObject data) {
        // sub instance call hide -> parent instance
        if (alertDialog == null) {
            // No dialog here means this module belongs to the child instance. It forwards hide
            // with its data to the parent's module, which holds the dialog. Without a parent,
            // nothing happens.
            QAPWXSDKInstance qapwxsdkInstance = (QAPWXSDKInstance)mWXSDKInstance;
            if (qapwxsdkInstance.getParentInstance() != null) {
                JSONArray args = new JSONArray();
                args.add(data);
                WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(
                    qapwxsdkInstance.getParentInstance().getInstanceId(), NAME, "hide", args);
            }
        } else {
            // notify receives the data before the dialog closes and the child is destroyed.
            if (notify != null) {
                notify.invoke(data);
            }
            alertDialog.dismiss();
            if (mChildInstance != null) {
                mChildInstance.destroy();
                mChildInstance = null;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A user cancel sends an empty object to notify. The system dismisses the dialog itself.
        if (notify != null) {
            notify.invoke(new JSONObject());
        }
        if (mChildInstance != null) {
            mChildInstance.destroy();
            mChildInstance = null;
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Assumes onViewCreated has already built alertDialog.
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // The float sizes are truncated to int pixels.
        alertDialog.getWindow().setLayout((int)this.width, (int)this.height);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // The error code and message are wrapped in a BridgeResult so that fail receives the same
        // shape as other bridge results.
        BridgeResult result = new BridgeResult();
        result.setErrorCode(errCode);
        result.setErrorMsg(msg);
        if (fail != null) {
            fail.invoke(result.getResult());
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        view.setBackgroundDrawable(new ColorDrawable(0));
        // cancelOnTouch decides whether the user can cancel the dialog, which is what triggers
        // onCancel. The transparent style and zero-colour backgrounds leave the child content's
        // look unchanged.
        this.alertDialog = (new AlertDialog.Builder(this.mWXSDKInstance.getContext(), R.style.transparent)).setView(view)
            .setCancelable(cancelOnTouch).setOnCancelListener(this).create();
    }
}
