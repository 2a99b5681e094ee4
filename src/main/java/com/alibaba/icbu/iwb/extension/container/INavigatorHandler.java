/*
 * Declares what a page renderer offers its navigator: rendering a URL with data and a listener,
 * and running script. It also covers firing page or global events, removing global events,
 * reloading, back navigation, closing, switching activity and starting debugging.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;

import java.util.Map;

public interface INavigatorHandler {

    void renderView(String url, JSONObject data, IQAPRenderListener listener);

    void executeScript(String code);

    void fireEvent(String type, String action, JSONObject params, CallbackContext callbackContext);

    void fireGlobalEvent(String eventName, Map<String, Object> data);

    void removeEvent(String globalEventName);

    void reload();

    boolean goBack();

    boolean canGoBack();

    void close();

    boolean onBack();

    void onClose();

    void onReload();

    void changeActivity(Activity activity);

    void startDebug();
}
