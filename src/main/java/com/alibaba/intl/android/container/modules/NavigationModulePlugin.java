/*
 * Forwards navigation requests from a container page to the hosting Activity. The callback form of
 * onMethodCall matches the method name exactly and hands the JSON payload to one of six handlers.
 * It returns true when it handled the name and false for any other name. push sends the payload's
 * url through ContainerRouter and reports either success or the failure text "noResponse". The
 * other five handlers pass data and callback unchanged to the Activity when it implements
 * IContainerNavigator, and that Activity is then responsible for replying.
 */
package com.alibaba.intl.android.container.modules;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.IContainerNavigator;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

public class NavigationModulePlugin extends BaseModulePlugin {

    @Override
    public Result onMethodCall(Context context, String method, JSONObject data) {
        // The synchronous form always returns null, so navigation is answered only through the
        // callback form.
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject data, ResultCallback result) {
        // A null method throws NullPointerException here, because equals is called on it.
        if (method.equals("push")) {
            push(context, data, result);
            return true;
        } else if (method.equals("pop")) {
            pop(context, data, result);
            return true;
        } else if (method.equals("close")) {
            close(context, data, result);
            return true;
        } else if (method.equals("reload")) {
            reload(context, data, result);
            return true;
        } else if (method.equals("pushNative")) {
            pushNative(context, data, result);
            return true;
        } else if (method.equals("setTitle")) {
            setTitle(context, data, result);
            return true;
        }
        return false;
    }

    public void push(Context context, JSONObject data, ResultCallback result) {
        // A missing url yields null, which is passed to the router as is. context must be an
        // Activity, or the cast on the next line throws ClassCastException.
        String url = data.getString("url");
        boolean pushSuccess = ContainerRouter.getsInstance().router((Activity) context, url);
        if (pushSuccess) {
            result.sendResult(Result.setResultSuccess(new JSONObject()));
        } else {
            result.sendResult(Result.setResultFail("noResponse"));
        }
    }

    public void pop(Context context, JSONObject data, ResultCallback result) {
        Activity activity = (Activity) context;
        // When the Activity does not implement IContainerNavigator, no result is ever sent; the
        // same holds for close, reload, pushNative and setTitle.
        if (activity instanceof IContainerNavigator) {
            ((IContainerNavigator) activity).pop(data, result);
        }
    }

    public void close(Context context, JSONObject data, ResultCallback result) {
        Activity activity = (Activity) context;
        if (activity instanceof IContainerNavigator) {
            ((IContainerNavigator) activity).close(data, result);
        }
    }

    public void reload(Context context, JSONObject data, ResultCallback result) {
        Activity activity = (Activity) context;
        if (activity instanceof IContainerNavigator) {
            ((IContainerNavigator) activity).reload(data, result);
        }
    }

    public void pushNative(Context context, JSONObject data, ResultCallback result) {
        Activity activity = (Activity) context;
        if (activity instanceof IContainerNavigator) {
            ((IContainerNavigator) activity).pushNative(data, result);
        }
    }

    public void setTitle(Context context, JSONObject data, ResultCallback result) {
        Activity activity = (Activity) context;
        if (activity instanceof IContainerNavigator) {
            ((IContainerNavigator) activity).setTitle(data, result);
        }
    }
}
