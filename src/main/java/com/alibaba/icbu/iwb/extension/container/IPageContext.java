package com.alibaba.icbu.iwb.extension.container;

import android.os.Bundle;

import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;

/**
 * One open page of a plugin, as its api plugins see it: who it belongs to, the calls into its api
 * plugins, the events fired at the page script, and the navigation of its container.
 */
public interface IPageContext {

    Object call(RequestContext context, CallbackContext callbackContext);

    boolean proxyBack();

    String getValue();

    String getSpaceId();

    String getPluginId();

    String getAppKey();

    String getToken();

    String getLaunchMode();

    int getType();

    void fireEvent(String event, Object object);

    void fireEvent(String className, String event, Object object);

    void releaseMemory();

    INavigatorSetter getNavigatorSetter();

    /**
     * The container (activity or fragment) that shows the page.
     */
    IQAPContainer getContainer();

    void setResult(int resultCode, Bundle data);

    void finishPage();

    void closePlugin();

    void finishPage(int mode);

    void popTo(int steps, String path);
}
