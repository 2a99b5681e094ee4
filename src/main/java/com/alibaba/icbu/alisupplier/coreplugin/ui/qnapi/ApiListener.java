/*
 * Handles a web page's registerListener and unregisterListener bridge calls and routes each one by
 * its event parameter. Shake events go to the shared AccelerometerServer while this plugin's
 * monitor is held. Their ids are kept in a set so that onDestroy can unregister all of them. Menu
 * item, right nav button, close, search bar and wormHole events go through navigatorSet. That
 * method changes the navigator bar and adds or removes a QAPPageEventCenter listener, which
 * reports back to the web view under the given listenerId. The wormHole receiver is stored in a
 * field so that onDestroy can unregister it from the context.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormHoleUtils;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.AccelerometerServer;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QNWebViewApiAdapter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.container.INavigatorSetter;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.stack.DefaultCallbackConext;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ApiListener extends ApiPlugin {
    private static final String sTAG = "ApiListener";
    /**
     * Set on the first shake registration and left null until then. unregisterListener and
     * cleanAccelerometerListeners treat null as "nothing registered". It is read and written only
     * while this plugin's monitor is held.
     */
    AccelerometerServer mAccelerometerServer;
    /**
     * Used by the wormHole branch to find the account of the page's space, whose user id the
     * receiver is built with.
     */
    private IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    /**
     * 保存所有注册的shake监听ID
     */
    private Set<String> mAccelerometerListeners = new HashSet<String>();
    /**
     * Holds the receiver from the latest wormHole registration so that onDestroy can unregister it
     * from mContext.
     */
    private WormHoleUtils.WormHoleReceiver mWormHoleReceiver;

    @Override
    public void initialize(Context context, IPageContext pageContext) {
        super.initialize(context, pageContext);
    }

    /**
     * 注册监听器，例如shake event注册等。
     *
     * @param paramJSON    传递参数，为String类型。
     * @param callbackContext 回调函数，通知结果
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void registerListener(String paramJSON, final CallbackContext callbackContext) {
        // For any event value other than the six handled below, neither branch runs and the
        // callback is never invoked.
        JSONObject param = JSONObject.parseObject(paramJSON);
        String type = param.getString("event");
        final String listenerId = param.getString("listenerId");
        if (StringUtils.equals("shake", type)) {
            // sensitivity is the threshold that a single reading must reach. callbackDelay is
            // given in seconds and counted from the moment the listener object is created.
            final int sensitivity = param.getIntValue("sensitivity");
            int frequency = param.getIntValue("frequency");
            final int callbackDelay = param.getIntValue("callbackDelay");
            //注册摇一摇监听
            synchronized (this) {
                if (mAccelerometerServer == null) {
                    mAccelerometerServer = AccelerometerServer.getInstance();
                }
                // The listener stays silent until callbackDelay seconds have passed. After that,
                // each reading that has any component at or above sensitivity sends one empty
                // notify. For example, with callbackDelay 2 and sensitivity 15, a reading of {3,
                // 16, 2} taken 2.5 s after registration triggers a notify, while the same reading
                // taken at 1.5 s is ignored.
                mAccelerometerServer.addListener(listenerId, true, new AccelerometerServer.AccelerateListener() {
                    long start = System.currentTimeMillis();

                    @Override
                    public void accelerate(float[] values, long timestamp) {
                        if ((System.currentTimeMillis() - start > callbackDelay * 1000L)) {
                            if (values == null) {
                                return;
                            }
                            for (int i = 0; i < values.length; i++) {
                                //如果灵敏度大于设定值，则执行回调
                                if (values[i] >= sensitivity) {
                                    BridgeResult result = new BridgeResult();
                                    result.setData("");
                                    callbackContext.notify(result);
                                    // One notify per reading is enough, so the remaining
                                    // components are not checked.
                                    return;
                                }
                            }
                        }
                    }
                });
                //正常监听注册，保存
                mAccelerometerListeners.add(listenerId);

                BridgeResult result = new BridgeResult();
                result.setData("success");
                // The registration itself is confirmed at once through success, and shake hits
                // arrive later through notify on the same callbackContext.
                callbackContext.success(result);
            }
        } else if (StringUtils.equals("menuItem", type) || StringUtils.equals("navRightItem", type) || StringUtils.equals("close", type) || StringUtils.equals("searchBar", type) || StringUtils.equals("wormHole", type)) {
            navigatorSet(callbackContext, "REGISTER", param);
        }

    }

    /**
     * @param callbackContext 回调函数，通知结果
     * @param type            REGISTER and UNREGISTER
     * @param param           传递参数，为String类型。
     */
    public void navigatorSet(CallbackContext callbackContext, String type, JSONObject param) {
        String event = param.getString("event");
        final String listenerId = param.getString("listenerId");
        // The navigator setter receives the listenerId as tapEvent, which ties the new bar item to
        // the page event of the same name.
        param.put("tapEvent", listenerId);
        // mPageContext must be a PageContextImpl. This cast sits outside the try block below, so a
        // ClassCastException here reaches the caller instead of being logged.
        IQAPWebView webView = ((PageContextImpl) mPageContext).getWebView();
        // Page events and wormHole messages are sent back to the web view through this callback,
        // keyed by listenerId.
        final QNWebViewApiAdapter.QNWVCallbackContext listenerCallback = new QNWebViewApiAdapter.QNWVCallbackContext(webView, "", listenerId, listenerId);
        INavigatorSetter navibarSetter = mPageContext.getNavigatorSetter();
        try {
            switch (type) {
                case "REGISTER"://添加监听
                    // menuItem and navRightItem follow the same steps: change the bar, confirm
                    // success, then have QAPPageEventCenter listen for the listenerId tap event.
                    if (StringUtils.equals(event, "menuItem")) {
                        navibarSetter.addMenuItem(param.toJSONString());
                        BridgeResult result = new BridgeResult();
                        result.setData("success");
                        callbackContext.success(result);

                        //onTapEvent监听器的注册
                        RequestContext requestContext = new RequestContext();
                        requestContext.className = "QAPPageEventCenter";
                        requestContext.methodName = "addListener";
                        JSONObject json = new JSONObject();
                        json.put("event", listenerId);
                        requestContext.params = json.toJSONString();
                        mPageContext.call(requestContext, listenerCallback);
                    } else if (StringUtils.equals(event, "navRightItem")) {
                        // The navigator setter reads the icon from iconImg, so the page's
                        // iconBase64 value is copied across before the JSON is passed on.
                        param.put("iconImg", param.getString("iconBase64"));
                        navibarSetter.addButton(param.toJSONString());
                        BridgeResult result = new BridgeResult();
                        result.setData("success");
                        callbackContext.success(result);
                        //onTapEvent监听器的注册
                        RequestContext requestContext = new RequestContext();
                        requestContext.className = "QAPPageEventCenter";
                        requestContext.methodName = "addListener";
                        JSONObject json = new JSONObject();
                        json.put("event", listenerId);
                        requestContext.params = json.toJSONString();
                        mPageContext.call(requestContext, listenerCallback);
                    } else if (StringUtils.equals(event, "close")) {
                        //onClose监听器的注册
                        RequestContext requestContext = new RequestContext();
                        requestContext.className = "QAPPageEventCenter";
                        requestContext.methodName = "addListener";
                        JSONObject json = new JSONObject();
                        // Unlike the other events, the listener is keyed by the fixed name close
                        // rather than by the listenerId.
                        json.put("event", event);
                        requestContext.params = json.toJSONString();
                        mPageContext.call(requestContext, listenerCallback);
                    } else if (StringUtils.equals(event, "searchBar")) {
                        navibarSetter.showSearchBar(param.toJSONString());
                        RequestContext requestContext = new RequestContext();
                        requestContext.className = "QAPPageEventCenter";
                        requestContext.methodName = "addListener";
                        JSONObject json = new JSONObject();
                        json.put("event", listenerId);
                        requestContext.params = json.toJSONString();
                        mPageContext.call(requestContext, listenerCallback);

                        BridgeResult result = new BridgeResult();
                        result.setData("success");
                        callbackContext.success(result);
                    } else if (StringUtils.equals(event, "wormHole")) {
                        String nameSpaces = param.getString("nameSpaces");
                        // When nameSpaces is blank, no receiver is created, yet the call still
                        // reports success below.
                        if (StringUtils.isNotBlank(nameSpaces)) {
                            IAccount account = accountManager.getAccount(mPageContext.getSpaceId());
                            mWormHoleReceiver = new WormHoleUtils.WormHoleReceiver(account.getUserId(), nameSpaces, new WormHoleUtils.MyDataProcesser() {
                                @Override
                                public boolean processMyData(Context context, Intent intent, String data) {
                                    JSONObject inf = new JSONObject();
                                    inf.put("info", data);
                                    BridgeResult result = new BridgeResult();
                                    result.setData(inf);
                                    listenerCallback.notify(result);
                                    return true;
                                }
                            });
                            WormHoleUtils.register(mContext, mWormHoleReceiver);
                        }

                        BridgeResult result = new BridgeResult();
                        result.setData("success");
                        callbackContext.success(result);
                    }
                    break;
                case "UNREGISTER"://解除监听
                    if (StringUtils.equals(event, "menuItem")) {
                        navibarSetter.removeMenuItem(param.toJSONString());
                        BridgeResult result = new BridgeResult();
                        result.setData("success");
                        callbackContext.success(result);
                        //onTapEvent监听器的移除
                        RequestContext requestContext = new RequestContext();
                        requestContext.className = "QAPPageEventCenter";
                        requestContext.methodName = "removeListener";
                        JSONObject json = new JSONObject();
                        json.put("event", listenerId);
                        requestContext.params = json.toJSONString();
                        // Removal results are not needed, so a default callback receives them.
                        mPageContext.call(requestContext, new DefaultCallbackConext());
                    } else if (StringUtils.equals(event, "navRightItem")) {
                        BridgeResult result = new BridgeResult();
                        // Only here does the result depend on the navigator. A false return from
                        // removeButton becomes fail, but the tap listener is removed in either
                        // case.
                        boolean removeSuccess = navibarSetter.removeButton(param.toJSONString());
                        if (removeSuccess) {
                            result.setData("success");
                            callbackContext.success(result);
                        } else {
                            result.setData("fail");
                            callbackContext.fail(result);
                        }

                        //onTapEvent监听器的移除
                        RequestContext requestContext = new RequestContext();
                        requestContext.className = "QAPPageEventCenter";
                        requestContext.methodName = "removeListener";
                        JSONObject json = new JSONObject();
                        json.put("event", listenerId);
                        requestContext.params = json.toJSONString();
                        mPageContext.call(requestContext, new DefaultCallbackConext());
                    } else if (StringUtils.equals(event, "close")) {
                        //onClose监听器的移除
                        RequestContext requestContext = new RequestContext();
                        requestContext.className = "QAPPageEventCenter";
                        requestContext.methodName = "removeListener";
                        JSONObject json = new JSONObject();
                        json.put("event", event);
                        requestContext.params = json.toJSONString();
                        mPageContext.call(requestContext, new DefaultCallbackConext());
                        BridgeResult result = new BridgeResult();
                        JSONObject info = new JSONObject();
                        // The value is the quoted text 'success', single quotes included, sent to
                        // the page through the listener callback rather than through
                        // callbackContext.
                        info.put("info", "'success'");
                        result.setData(info);
                        listenerCallback.notify(result);
                    } else if (StringUtils.equals(event, "searchBar")) {
                        navibarSetter.hideSearchBar(param.toJSONString());
                        BridgeResult result = new BridgeResult();
                        result.setData("success");
                        callbackContext.success(result);

                        RequestContext requestContext = new RequestContext();
                        requestContext.className = "QAPPageEventCenter";
                        requestContext.methodName = "removeListener";
                        JSONObject json = new JSONObject();
                        json.put("event", listenerId);
                        requestContext.params = json.toJSONString();
                        mPageContext.call(requestContext, new DefaultCallbackConext());
                    } else if (StringUtils.equals(event, "wormHole")) {
                        //虫洞消息接收器的注销
                        BridgeResult result = new BridgeResult();
                        result.setData("success");
                        callbackContext.success(result);
                    } else {
                        BridgeResult result = new BridgeResult();
                        result.setData("fail");
                        callbackContext.fail(result);
                    }

                    break;
            }
        } catch (Exception e) {
            // An exception thrown anywhere in the switch is logged and not rethrown. Whether the
            // caller has already received success depends on how far the branch got before the
            // exception.
            LogUtil.e(sTAG, e.getMessage(), e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shake listeners are removed from the shared server here, because the server can outlive
        // this page.
        cleanAccelerometerListeners();
        if (null != mWormHoleReceiver) {
            mContext.unregisterReceiver(mWormHoleReceiver);
        }
    }

    /**
     * Unregisters every recorded shake id from the server while holding the same monitor as the
     * register and unregister calls. It returns at once if no shake was ever registered.
     */
    public synchronized void cleanAccelerometerListeners() {
        if (mAccelerometerServer == null) {
            return;
        }
        if (!mAccelerometerListeners.isEmpty()) {
            Iterator<String> it = mAccelerometerListeners.iterator();
            while (it.hasNext()) {
                String id = it.next();
                //注销摇一摇监听器
                mAccelerometerServer.unregister(id);
            }
        }
    }

    /**
     * 注销监听器，例如shake event监听注销等。
     *
     * @param paramJSON    传递参数，为String类型。
     * @param callbackContext 回调函数，通知结果
     */
    @IWBPluginAnno
    public void unregisterListener(String paramJSON, final CallbackContext callbackContext) {
        JSONObject param = JSONObject.parseObject(paramJSON);
        String type = param.getString("event");
        String listenerId = param.getString("listenerId");
        if (StringUtils.equals("shake", type)) {
            synchronized (this) {
                if (mAccelerometerServer == null) {
                    // No shake was ever registered on this plugin, so it reports failure.
                    BridgeResult result = new BridgeResult();
                    result.setData("fail");
                    callbackContext.fail(result);
                    return;
                }
                //注销摇一摇监听器
                mAccelerometerServer.unregister(listenerId);
                // The id is removed from the set as well, so cleanAccelerometerListeners will not
                // unregister it a second time.
                mAccelerometerListeners.remove(listenerId);

                BridgeResult result = new BridgeResult();
                result.setData("success");
                callbackContext.success(result);
            }
        } else if (StringUtils.equals("menuItem", type) || StringUtils.equals("navRightItem", type) || StringUtils.equals("close", type) || StringUtils.equals("searchBar", type) || StringUtils.equals("wormHole", type)) {
            // Only the five navigator event names reach navigatorSet. Any other event value
            // returns without invoking the callback.
            navigatorSet(callbackContext, "UNREGISTER", param);
        }
    }
}
