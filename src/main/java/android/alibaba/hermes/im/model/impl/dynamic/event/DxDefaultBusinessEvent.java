package android.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.ma.base.interfaces.MyAlibabaInterface;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;

/**
 * 默认事件体
 */
public class DxDefaultBusinessEvent extends DxCardBusinessEventFactory.IDxCardBusinessEvent {

    private static final String ACTION_NAME_TAG = "actionName";
    private static final String ACTION_PARAMS_TAG = "actionParams";
    //跳转到路由页面
    private static final String ACTION_TYPE_ROUTER_JUMP = "routerJump";
    //刷新卡片
    private static final String ACTION_TYPE_REFRESH = "refresh";
    //网络请求
    private static final String ACTION_TYPE_REQUEST = "request";
    //展示弹窗
    private static final String ACTION_TYPE_SHOW_ALERT = "showAlert";
    //发送文本消息
    private static final String ACTION_TYPE_SEND_TEXT_MSG = "sendTextMessage";

    @Override
    public void onSend(IInputPluginView.OnChildInputViewAction action, ImMessage message, FbEventData fbEventData) {
        // activity may be null and is passed as-is to routing and to the dialog.
        Activity activity = DxCardBusinessEventFactory.getActivity(action,fbEventData.view);

        // The action string takes priority; when it is set, extraInfo is never read.
        if (!TextUtils.isEmpty(fbEventData.action)) {
            if(fbEventData.action.startsWith("dynamiccard://") && fbEventData.action.startsWith("dynamiccard://updateVersion")){
                MyAlibabaInterface.getInstance().checkAppUpdateAndShowDialog(activity);
            }else {
                Router.getInstance().getRouteApi().jumpPage(activity, fbEventData.action);
            }
            return;
        }

        if (fbEventData.extraInfo == null) {
            return;
        }

        String actionName = fbEventData.extraInfo.get(ACTION_NAME_TAG);
        if(TextUtils.equals(ACTION_TYPE_ROUTER_JUMP, actionName)){
            handleRouterJump(activity, fbEventData.extraInfo.get(ACTION_PARAMS_TAG));
        }else if(TextUtils.equals(ACTION_TYPE_REFRESH, actionName)){
            // Unlike refreshCard, this marks no cache id and uses the source tag dxDefault.
            if(message != null) {
                PresenterBusinessCard.getInstance().requestDynamicBizCard(message, "dxDefault");
            }
        }else if(TextUtils.equals(ACTION_TYPE_REQUEST, actionName)){
            handleRequest(fbEventData.extraInfo.get(ACTION_PARAMS_TAG));
        }else if(TextUtils.equals(ACTION_TYPE_SHOW_ALERT, actionName)){
            handleShowAlert(activity, fbEventData.extraInfo.get(ACTION_PARAMS_TAG));
        }else if(TextUtils.equals(ACTION_TYPE_SEND_TEXT_MSG, actionName)){
            handleSendTextMsg(message, fbEventData.extraInfo.get(ACTION_PARAMS_TAG));
        }
    }

    private void handleRouterJump(Context ctx, String param) {
        // An empty param, unparsable JSON or an empty url all end the jump without routing.
        if(TextUtils.isEmpty(param)) {
            return;
        }
        JSONObject paramObject = JSONObject.parseObject(param);
        if(paramObject == null) {
            return;
        }
        String url = paramObject.getString("url");
        if(!TextUtils.isEmpty(url)) {
            Router.getInstance().getRouteApi().jumpPage(ctx, paramObject.getString("url"));
        }
    }

    private void handleRequest(String param) {
        if(TextUtils.isEmpty(param)) {
            return;
        }
        JSONObject paramObject = JSONObject.parseObject(param);
        if(paramObject == null) {
            return;
        }
        String apiName = paramObject.getString("apiName");
        if(TextUtils.isEmpty(apiName)) {
            return;
        }
        // The version is fixed at 1.0 and the method comes from the payload, so it may be null. No
        // request parameters from the payload are added.
        MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(paramObject.getString("apiName"), "1.0", paramObject.getString("method"));
        requestWrapper.setNeedLogin(paramObject.getBoolean("isNeedLogin"));
        requestWrapper.enableDisplayRequestParameters(true, true);
        // The response is discarded: there is no success or error callback, no toast and no
        // refresh.
        Async.on(()->{
            MtopClient.syncRequest(requestWrapper);
            return null;
        }).fireNetworkAsync();
    }

    private void handleShowAlert(Context ctx, String param) {
        if(TextUtils.isEmpty(param)) {
            return;
        }
        JSONObject paramObject = JSONObject.parseObject(param);
        if(paramObject == null) {
            return;
        }
        // Only a confirm button is set, labelled with the shared confirm string. The title and
        // content may be null when the payload lacks them.
        ConfirmDialog dialog = new ConfirmDialog(ctx);
        dialog.setCustomTitle(paramObject.getString("title"));
        dialog.setTextContent(paramObject.getString("content"));
        dialog.setConfirmLabel(ctx.getString(R.string.common_confirm));
        dialog.show();
    }

    private void handleSendTextMsg(ImMessage message, String param) {
        // Without a presenter from setBaseContext the message cannot be sent, so the event is
        // dropped.
        if (mPresenterChat == null || TextUtils.isEmpty(param)) {
            return;
        }
        JSONObject paramObject = JSONObject.parseObject(param);
        if(paramObject == null) {
            return;
        }
        if(TextUtils.isEmpty(paramObject.getString("content"))) {
            return;
        }
        // The new text message goes to the card's conversation, carries the card message's author,
        // and passes isLocal from the payload through as-is. message must be non-null here.
        mPresenterChat.sendMessage(HermesAtmUtils.createTextMessage(message.getConversationId(),
                message.getAuthor(), paramObject.getString("content"), paramObject.getBoolean("isLocal")),
                null);
    }
}
