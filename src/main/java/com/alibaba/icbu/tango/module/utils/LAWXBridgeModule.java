/*
 * Receives JSON commands from a Weex page through the single exec entry point, decodes each into a
 * plugin/action/args model, and routes it by plugin to native handlers for dialogs and toasts,
 * navigation menu events, Mtop network requests, link opening, clipboard writes and a few custom
 * actions. Replies go back through the JSCallback, either right after dispatch or later from a
 * dialog click or network listener. Handlers share the inherited Weex instance context
 * (mWXSDKInstance) and the account resolved from getLongUserId(). Link opening tries custom-scheme
 * and generic routing first, then falls back to chat history, plugin pages, trade detail, an
 * in-app web page or an external view intent.
 */
package com.alibaba.icbu.tango.module.utils;

import android.alibaba.support.util.ToastUtil;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.config.WVServerConfig;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.tango.model.jsapi.JsApiResponseModel;
import com.alibaba.icbu.tango.model.jsapi.JsApiResultModel;
import com.alibaba.icbu.tango.module.DTBaseModule;
import com.alibaba.icbu.tango.module.im.event.DTMessageEventPoster;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.chat.tango.event.TangoEvent;
import com.alibaba.mobileim.kit.chat.tango.model.JsApiActionSheetModel;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.alibaba.mobileim.ui.chathistory.ChatHistroyActivity;
import com.alibaba.ut.abtest.internal.util.Md5;
import com.taobao.qianniu.icbu.im.chat.ReplyUtils;
import com.taobao.daldafen.icbu.im.chat.card.DynamicCardClickRoute;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * jsbridge处理模块
 */

public class LAWXBridgeModule extends DTBaseModule
{


    /**
     * Tag used by both TangoLog calls in exec.
     */
    private static final String TAG = "tango_LAWXBridgeModule";

    /**
     * Called from JavaScript; uiThread = false lets Weex run it off the main thread. data is a
     * JSON string where plugin picks the handler, action the operation and args the parameters;
     * for example {"plugin":"biz.clipboardData","action":"setData","args":{"text":"hi"}} copies
     * "hi" and then invokes the callback with null.
     */
    @JSMethod(uiThread = false)
    public void exec(String data, final JSCallback jsCallback)
    {

        // Checking isLogging first skips the debug call entirely when logging is off.
        if(TangoLog.isLogging) {
            TangoLog.d(TAG,"exec","data",data);
        }

        JsApiActionSheetModel model = null;
        try
        {
            model = JSON.parseObject(data, JsApiActionSheetModel.class);
        }
        catch (Exception e) {
            model = new JsApiActionSheetModel();
            TangoLog.e(TAG,e);
        }

        // Handlers that finish synchronously get a null reply right here; device.notification,
        // DaldaFen and alisupplier.custom receive the callback and answer it themselves, possibly
        // later from a listener. util.localStorage and unknown plugins just get a null reply.
        switch (model.plugin) {
            case "device.notification": //Toast/Alert/Confirm/ActionSheet
                deviceNotification(model, jsCallback);
                break;
            case "biz.navigation":
                bizNavigation(model);
                jsCallback.invoke(null);
                break;
            case "DaldaFen":
                doMtopRequest(model.args, jsCallback);
                break;
            case "biz.util":    //biz.util.previewImage/openLink
                bizUtil(model);
                jsCallback.invoke(null);
                break;
            case "alisupplier.custom":
                sellerCustom(model, jsCallback);
                break;
            case "biz.clipboardData":
                clipboardData(model);
                jsCallback.invoke(null);
                break;
            case "util.localStorage":
                jsCallback.invoke(null);
                break;
            default:
                jsCallback.invoke(null);
                break;
        }
    }

    /**
     * Only the setData action is handled; it places args.text on the system clipboard as plain
     * text with a null label, and any other action does nothing.
     */
    private void clipboardData(JsApiActionSheetModel model) {
        if ("setData".equals(model.action)) {
            String text = model.args.getString("text");
            ClipboardManager clipboard = (ClipboardManager) mWXSDKInstance.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clipData);
        }
    }

    /**
     * Actions openMultiSelect and closeMultiSelect post TangoEvent codes 1 and 2 on MsgBus, and
     * getLocale replies with the default language in result.data.locale. Any other action posts
     * nothing and never invokes the callback. Each branch null-checks the callback before
     * replying.
     */
    private void sellerCustom(final JsApiActionSheetModel model, final JSCallback jsCallback) {
            switch (model.action) {
                case "openMultiSelect":
                    MsgBus.postMsg(TangoEvent.obtain(1));
                    if (jsCallback != null) {
                        jsCallback.invoke(null);
                    }
                    break;
                case "closeMultiSelect":
                    MsgBus.postMsg(TangoEvent.obtain(2));
                    if (jsCallback != null) {
                        jsCallback.invoke(null);
                    }
                    break;
                case "getLocale":
                    String localeString = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
                    JsApiResponseModel responseModel = new JsApiResponseModel();
                    responseModel.result.data.locale = localeString;
                    if (jsCallback != null) {
                        jsCallback.invoke(responseModel);
                    }
                    break;
            }
    }

    /**
     * For openLink, args.url goes through jumpByRouterAction; exec sends the null reply afterwards
     * whatever the routing did.
     */
    private void bizUtil(final JsApiActionSheetModel model) {
        if ("previewImage".equals(model.action)) {
            //TODO 预览图片的功能
            String current = model.args.getString("current");

        } else if ("openLink".equals(model.action)) {
            jumpByRouterAction(model.args.getString("url"));
        }
    }

    /**
     * arguments carries api, needLogin and data. With null arguments the method returns without
     * ever invoking the callback.
     */
    private void doMtopRequest(JSONObject arguments, final JSCallback jsCallback) {
        if(arguments == null) {
            return;
        }
        try {
            String api = arguments.getString("api");
            // fastjson returns a Boolean here, so a missing needLogin fails when unboxed and the
            // catch answers "mtop param failed"; a missing data object fails the same way at
            // data.getString below.
            boolean needLogin = arguments.getBoolean("needLogin");
            JSONObject data = arguments.getJSONObject("data");

            // The request is assembled as {"api": api, "param": data, "v": "1.0"} and then
            // round-tripped through a JSON string, because the Mtop wrapper is handed an org.json
            // object rather than a fastjson one.
            JSONObject jo = new JSONObject();
            jo.put("api",api);
            jo.put("param",data);
            jo.put("v","1.0");
            org.json.JSONObject jsonObject = new org.json.JSONObject(JSON.toJSONString(jo));
            String messages = data.getString("messages");
            if (!TextUtils.isEmpty(messages)) {
                Md5.md5Hex(messages);
            }
            // The request runs under the account that getLongUserId() resolves to, and the
            // listener answers the page asynchronously.
            MtopWrapper.asyncRequestMtop(CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getLongUserId()), jsonObject, needLogin, new IRemoteBaseListener() {

                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    JsApiResponseModel responseModel = new JsApiResponseModel();
                    // The response data is re-parsed from its string form into a fastjson object
                    // and placed in result.data.data of the reply.
                    responseModel.result.data.data = JSON.parseObject(mtopResponse.getDataJsonObject().toString());
                    jsCallback.invoke(responseModel);
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    // Both failure paths reply with the same plain string, which the page can tell
                    // apart from the "mtop param failed" reply sent when building the request
                    // throws.
                    jsCallback.invoke("mtop request failed");
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    jsCallback.invoke("mtop request failed");
                }
            }, true);
        }
        catch (Exception e) {
            // Reached only for exceptions thrown before the request is handed to the wrapper.
            jsCallback.invoke("mtop param failed");
        }
    }



    /**
     * 设置导航菜单
     */
    private void bizNavigation(final JsApiActionSheetModel model) {
        // setMenu parses args into NavigationArgs and posts TangoEvent code 3 carrying those args
        // and a callback; other actions do nothing.
        if ("setMenu".equals(model.action)) {
            final JsApiActionSheetModel.NavigationArgs navParams = JSON.parseObject(model.args.toString(), JsApiActionSheetModel.NavigationArgs.class);
            MsgBus.postMsg(TangoEvent.obtain(3, navParams, new TangoEvent.Callback() {
                @Override
                public void onSuccess(Object data) {
                    // The data given to onSuccess is not read; the first item of the parsed menu
                    // is what gets posted for this Weex instance.
                    DTMessageEventPoster.postOnNavAction(mWXSDKInstance, navParams.items.get(0));
                }
            }));
        }
    }

    /**
     * 处理toast/alert/confirm/actionsheet的显示
     */
    private void deviceNotification(JsApiActionSheetModel model, final JSCallback jsCallback) {
        // Each dialog branch needs a visible top Activity; when none exists no dialog appears and
        // the callback is never invoked for actionSheet or confirm.
        if ("actionSheet".equals(model.action)) {
            String title = model.args.getString("title");
            // otherButtons supplies the sheet entries, and the chosen entry's position is what
            // gets reported back.
            final String[] items = model.args.getJSONArray("otherButtons").toArray(new String[]{} );
            Activity activity = AppVisibleManager.getInstance().getTopVisibleActivity();
            if (activity != null) {
                WxAlertDialog.Builder builder = new WxAlertDialog.Builder(activity, 1004, null, null);
                builder.setTitle(title)
                        .setItems(items, new DialogInterface.OnClickListener() {//这里一定要判断，用户是否是点击了取消按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The which < items.length check keeps clicks outside the item
                                // list from being reported as a selection; choosing entry 2, for
                                // instance, replies status 1 with buttonIndex 2.
                                if (which < items.length) {
                                    jsCallback.invoke(buildSelectResult(which));
                                }
                            }
                        });
                // Cancel replies with null instead of a selection result, so the page can tell
                // dismissal from a choice.
                builder.setNegativeButton(AppContext.getInstance().getContext().getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jsCallback.invoke(null);
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        } else if ("alert".equals(model.action)) {
            // alert 暂不处理
            jsCallback.invoke(null);
        } else if ("toast".equals(model.action)) {
            // The toast shows only when a top Activity exists, but the null reply is sent either
            // way.
            String text = model.args.getString("text");

            Activity activity = AppVisibleManager.getInstance().getTopVisibleActivity();
            if (activity != null) {
                ToastUtil.showToastMessage(activity, text, Toast.LENGTH_SHORT);
            }
            jsCallback.invoke(null);
        } else if ("confirm".equals(model.action)) {
            String title = model.args.getString("title");
            String message = model.args.getString("message");
            // buttonLabels needs at least two entries: the first labels the negative button, which
            // reports index 0, and the second labels the positive button, which reports index 1.
            final String[] buttons = model.args.getJSONArray("buttonLabels").toArray(new String[]{});
            Activity activity = AppVisibleManager.getInstance().getTopVisibleActivity();
            if (activity != null) {
                WxAlertDialog.Builder builder = new WxAlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNegativeButton(buttons[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jsCallback.invoke(buildSelectResult(0));
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(buttons[1], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jsCallback.invoke(buildSelectResult(1));
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Wraps a chosen index as the reply the dialogs send; for index 1 the result has status 1 and
     * message.buttonIndex 1.
     */
    private JsApiResultModel buildSelectResult(int index) {
        JsApiResultModel resultModel = new JsApiResultModel();
        resultModel.status = 1;
        JsApiResultModel.ItemSelectResult r = new JsApiResultModel.ItemSelectResult();
        r.buttonIndex = index;
        resultModel.message = r;
        return resultModel;
    }

    /**
     * Routing stops at the first handler that takes the URL: the custom-scheme check, then generic
     * openUrl, then the path and scheme cases below. An empty URL does nothing.
     */
    private void jumpByRouterAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (DynamicCardClickRoute.checkAndJumpCustomScheme(url, CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getLongUserId()))) {
            return;
        }
        if (DynamicCardClickRoute.openUrl(mWXSDKInstance.getContext(), url, CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getLongUserId()))) {
            return;
        }
        Uri uri = Uri.parse(url);
        if ("/messageHistory.js".equals(uri.getPath())) {
            // The query string is itself parsed as a URI, so inquiryId and assignId are read from
            // that inner URI's query rather than from the outer URL.
            uri = Uri.parse(uri.getQuery());
            String alicnId = uri.getQueryParameter("inquiryId");
            String alibabaId = uri.getQueryParameter("assignId");
            ChatHistroyActivity.start(mWXSDKInstance.getContext(), getLongUserId(), alibabaId, YWConversationType.P2P, alibabaId, alicnId, alibabaId);
        } else if ("qap".equals(uri.getScheme())) {
            jumpQAPPage(url);
        } else if ("enalibaba".equals(uri.getScheme()) && "orderDetail".equals(uri.getHost())) {
            jumpTradeDetail(uri.getQueryParameter("orderId"));
        } else {
            if (!TextUtils.isEmpty(url)) {
                // URLs that WVServerConfig marks as trusted open in the in-app H5PluginActivity;
                // all others are handed to the system as a view intent.
                if (WVServerConfig.isTrustedUrl(url)) {
                    // 放行模式
                    H5PluginActivity.startActivity(url, UniformCallerOrigin.QN, 0);
                } else {
                    // 非放行模式
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the Weex context is not
                    // an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        mWXSDKInstance.getContext().startActivity(intent);
                    } catch (Exception e) {
                        // If the system cannot start the intent, the user sees the
                        // unsupported-card notice instead.
                        ReplyUtils.showUnsupportedCard(mWXSDKInstance.getContext());
                    }
                }
            } else {
                ReplyUtils.showUnsupportedCard(mWXSDKInstance.getContext());
            }
        }
    }

    private void jumpTradeDetail(String orderId) {
        try {

            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("appkey", "24839127");
            String finalUrl = String.format("qap:///trade-detail.js?orderID=%s", orderId);

            org.json.JSONObject params = new org.json.JSONObject();
            params.put("url", finalUrl);
            params.put("default", true);

            jsonObject.put("page", params);
            // An empty extraData object is sent along with the page description.
            jsonObject.put("extraData", new org.json.JSONObject());

            Uri uri = UniformUri.buildProtocolUri("openPlugin", jsonObject.toString(), "im_card");
            // The protocol result is ignored, so success or failure never reaches the page.
            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, CoreApiImpl.getInstance().getAccountBehalfImpl()
                    .getAccount(getLongUserId()).getUserId(), new OnProtocolResultListener() {
                @Override
                public void onProtocolResult(boolean b, int i, String s, Intent intent) {
                }
            });
        } catch (Exception e) {
            // Errors from building or executing the protocol only print a stack trace.
            e.printStackTrace();
        }
    }

    private void jumpQAPPage(String url) {
        try {
            String appkey = Uri.parse(url).getQueryParameter("appkey");
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("appkey", appkey);

            org.json.JSONObject params = new org.json.JSONObject();
            params.put("url", url);
            params.put("default", true);

            jsonObject.put("page", params);
            // The "qn.mobileCommon.0.0" string is passed to buildProtocolUri where jumpTradeDetail
            // passes "im_card".
            Uri uri = UniformUri.buildProtocolUri("openPlugin", jsonObject.toString(), "qn.mobileCommon.0.0");
            // As with trade detail, the protocol result is ignored, and any exception from
            // building or executing the request is caught and dropped without a log.
            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, CoreApiImpl.getInstance().getAccountBehalfImpl()
                    .getAccount(getLongUserId()).getUserId(), new OnProtocolResultListener() {
                @Override
                public void onProtocolResult(boolean b, int i, String s, Intent intent) {

                }
            });
        } catch (Exception e) {

        }
    }

}
