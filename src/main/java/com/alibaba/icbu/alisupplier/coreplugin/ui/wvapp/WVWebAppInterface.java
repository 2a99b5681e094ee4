/*
 * Carries out a fixed set of page bridge actions by dispatching on the action string in execute,
 * each acting on the page context of the hosting web view. That context is found only for the two
 * supported web view types; when it is missing, the known actions still return true but do
 * nothing. Back handling and the right navigation-bar button each register a listener through the
 * container's call mechanism, using a request aimed at the page event center's addListener. The
 * listener's notify callback later runs the back logic or fires a click event to the page, and
 * unrecognised actions return false.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.RequestContext;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.alibaba.icbu.iwb.extension.container.h5.QAPUCWebView;
import com.alibaba.icbu.iwb.extension.container.h5.QAPWebView;

/**
 * WVApp 相关接口实现
 */
public class WVWebAppInterface extends WVApiPlugin {
    /**
     * Log tag used by both title and right-item actions when their params cannot be read.
     */
    static final String sTAG = "WVWebAppInterface";

    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        // Stays null for any other web view type, which turns every branch below into a no-op that
        // still reports the action as handled.
        PageContextImpl containerImpl = null;

        if (mWebView instanceof QAPWebView) {
            containerImpl = (PageContextImpl) ((QAPWebView) (mWebView)).getPageContext();
        } else if (mWebView instanceof QAPUCWebView) {
            containerImpl = ((QAPUCWebView)(mWebView)).getPageContext();
        }

        if (StringUtils.equals("enableHookNativeBack", action)) {
            JSONObject jsonObject;
            RequestContext requestContext;
            if (containerImpl != null) {
                // Final copy so the nested callback classes can capture the container and finish
                // the page later.
                final PageContextImpl pageContextImpl = containerImpl;
                jsonObject = new JSONObject();
                requestContext = new RequestContext();
                jsonObject.put("event", "back");
                requestContext.className = "QAPPageEventCenter";
                requestContext.methodName = "addListener";
                requestContext.params = jsonObject.toJSONString();

                // Registers for the "back" event; notify runs on each native back press and
                // evaluates a script returning the page's _windvane_backControl result, or the
                // string 'false' when that function is undefined.
                containerImpl.call(requestContext, new CallbackContext() {
                    @Override
                    public void notify(BridgeResult bridgeResult) {
                        ((IQAPWebView)mWebView).evaluateJavascript("(function() {" +
                                        "if(typeof(_windvane_backControl)!=='undefined') return _windvane_backControl(); " +
                                        "else return 'false';" +
                                        "})()",
                                new ValueCallback<String>(){

                                    @Override
                                    public void onReceiveValue(String value) {
                                        // evaluateJavascript returns a JSON-encoded value, so
                                        // quotes are stripped first: "\"false\"" becomes false and
                                        // means the page declined, leading to web history back
                                        // and, when there is no history, finishing the page; any
                                        // other value fires wvBackClickEvent to the page instead.
                                        if (!"false".equals(value.replace("\"", "").replace("'", ""))) {
                                            mWebView.fireEvent("wvBackClickEvent", "{}");
                                        } else {
                                            if (!mWebView.back()) {
                                                pageContextImpl.finishPage();
                                            }
                                        }
                                    }
                                });
                    }

                    // Only notify acts; success and fail of the registration itself are ignored.
                    @Override
                    public void success(BridgeResult bridgeResult) {
                    }

                    @Override
                    public void fail(BridgeResult bridgeResult) {
                    }
                });
                // Success is reported as soon as the listener is registered, before any back press
                // happens.
                wvCallBackContext.success();
            }
            return true;
        } else if (StringUtils.equals("pop", action)) {
            if (containerImpl != null) {
                // Tries navigator back first and closes the page only when back reports it could
                // not go back.
                if(!containerImpl.getNavigatorSetter().back("")) {
                    containerImpl.getNavigatorSetter().close("");
                }

                wvCallBackContext.success();
            }
            return true;
        } else if (StringUtils.equals("setCustomPageTitle", action)) {
            if (containerImpl != null) {
                try {
                    // Any exception while parsing or reading fields lands in the catch below and
                    // is only logged.
                    JSONObject jsonParam = JSONObject.parseObject(params);
                    String title = jsonParam.getString("title");
                    String icon = jsonParam.getString("icon");
                    // getBooleanValue yields false for a missing key, so leaving out fromNative
                    // drops the icon entirely.
                    boolean fromNative = jsonParam.getBooleanValue("fromNative");
                    boolean iconFont = jsonParam.getBooleanValue("iconFont");

                    JSONObject setTitleJsonParam = new JSONObject();
                    setTitleJsonParam.put("title", title);
                    // With fromNative set, iconFont true sends the icon as an icon-font name and
                    // false as an image; otherwise only the title is sent.
                    if (fromNative && iconFont) {
                        setTitleJsonParam.put("iconName", icon);
                    } else if (fromNative && !iconFont) {
                        setTitleJsonParam.put("iconImg", icon);
                    }

                    containerImpl.getNavigatorSetter().setNavBarTitle(setTitleJsonParam.toJSONString());
                }
                catch (Exception exception) {
                    LogUtil.e(sTAG, "setCustomPageTitle failed, params: " + params);
                }

            }

            return true;
        } else if (StringUtils.equals("setNaviBarRightItem", action)) {
            if (containerImpl != null) {
                // Not wrapped in try, so a null parse result is checked explicitly and still
                // returns true after logging.
                JSONObject jsonParam = JSONObject.parseObject(params);
                if (jsonParam == null) {
                    LogUtil.e(sTAG, "setNaviBarRightItem failed, params: " + params);
                    return true;
                }
                String title = jsonParam.getString("title");
                String icon = jsonParam.getString("icon");
                boolean fromNative = jsonParam.getBooleanValue("fromNative");
                boolean iconFont = jsonParam.getBooleanValue("iconFont");
                boolean autoReset = jsonParam.getBooleanValue("autoReset");

                // The current time in milliseconds serves as a per-call event name, shared by the
                // button's tapEvent and the listener below so a tap on this button reaches this
                // listener.
                String eventName = String.valueOf(System.currentTimeMillis());
                JSONObject addBtnJsonParam = new JSONObject();
                addBtnJsonParam.put("text", title);
                addBtnJsonParam.put("tapEvent", eventName);
                if (fromNative && iconFont) {
                    addBtnJsonParam.put("iconName", icon);
                } else if (fromNative && !iconFont) {
                    addBtnJsonParam.put("iconImg", icon);
                }

                JSONObject addListenerParams = new JSONObject();
                RequestContext requestContext = new RequestContext();
                addListenerParams.put("event", eventName);
                requestContext.className = "QAPPageEventCenter";
                requestContext.methodName = "addListener";
                requestContext.params = addListenerParams.toJSONString();

                // On each tap the listener fires the fixed right-item click event through this
                // call's callback context, so the page that set the button receives it.
                containerImpl.call(requestContext, new CallbackContext() {
                    @Override
                    public void notify(BridgeResult bridgeResult) {
                        fireNaviBarRightItem(wvCallBackContext);
                    }

                    @Override
                    public void success(BridgeResult bridgeResult) {
                    }

                    @Override
                    public void fail(BridgeResult bridgeResult) {
                    }
                });

                // The button is added after its listener is registered.
                containerImpl.getNavigatorSetter().addButton(addBtnJsonParam.toJSONString());
            }
            return true;
        } else if (StringUtils.equals("clearNaviBarRightItem", action)) {
            if (containerImpl != null) {
                containerImpl.getNavigatorSetter().reset("");
            }

            return true;
        } else {
            // False tells the caller this plugin did not handle the action.
            return false;
        }
    }

    /**
     * Event name is "TBNaviBar.rightItem.clicked" with an empty JSON object as payload.
     */
    private void fireNaviBarRightItem(WVCallBackContext callBackContext) {
        callBackContext.fireEvent("TBNaviBar" + ".rightItem" + ".clicked", "{}");
    }
}
