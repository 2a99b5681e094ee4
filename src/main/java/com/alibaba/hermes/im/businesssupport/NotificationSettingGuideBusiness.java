/*
 * Decides when to ask a Flutter page to show a notification or WhatsApp binding guide from the
 * chat screen, after a message is sent and on back press. onMessagesFirstLoad stores the user's id
 * and starts a background query; on success it fills in the binding status, phone number, token
 * and guide flag. shouldIntercept reads that status, and both checkNotificationDialogShow
 * overloads pass these fields to the Flutter method checkAndShowNotifyGuide. Until the query
 * succeeds the fields keep their defaults, so the status reads as bound and the exit guide is
 * skipped.
 */
package com.alibaba.hermes.im.businesssupport;

import android.alibaba.support.func.AFunc1;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.async.Async;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.MethodChannelResult;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.http.MtopMsgApi;
import com.alibaba.hermes.im.presenter.http.MtopMsgApi_ApiWorker;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;
import com.alibaba.intl.android.notification.NotificationUtil;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通知设置引导业务，只会在买家APP启用
 */
public class NotificationSettingGuideBusiness extends ChatLifecycleObserver {
    /**
     * Starts as bound, so back press is not intercepted before the query succeeds or after it
     * fails. After a success it holds whatever code the server sent, or an empty string when the
     * code is missing.
     */
    private String mWhatsappStatus = STATUS_BINDED;
    private boolean mShouldShowWhatsappGuide = true;
    private String mSelfAliId;
    private String mTargetPhoneNum;
    private String mToken;

    //已经绑定
    public static final String STATUS_BINDED = "1";
    //没有绑定，但对方有手机号
    public static final String STATUS_NOT_BINDED_BUT_HAS_PHONE = "2";
    //未绑定，对方也没手机号
    public static final String STATUS_NOT_BINDED_AND_NO_PHONE = "3";

    private void queryWhatsappAttachStatus() {
        // The request runs off the main thread via fireNetworkAsync. A null or unsuccessful
        // response becomes an HttpException so it reaches the error callback, which only prints it
        // and leaves the fields untouched.
        final MtopMsgApi api = new MtopMsgApi_ApiWorker();
        Async.on(
                () -> {
                    MtopResponseWrapper dataWrapper = api.queryWhatsAppAttachStatus(mSelfAliId,
                            "communicate");
                    if (dataWrapper == null || !dataWrapper.isApiSuccess()) {
                        throw new HttpException("network error");
                    }
                    return dataWrapper.getDataJsonObject();
                }
        ).success(jsonObject -> {
            // optString gives an empty string and optBoolean gives false for absent keys, so a
            // reply without shouldShowWhatsappGuide turns the guide flag off.
            mWhatsappStatus = jsonObject.optString("code");
            mTargetPhoneNum = jsonObject.optString("sendNum");
            mToken = jsonObject.optString("token");
            mShouldShowWhatsappGuide = jsonObject.optBoolean("shouldShowWhatsappGuide");
        }).error(e -> e.printStackTrace()).fireNetworkAsync();
    }

    /**
     * Fire-and-forget variant used after a send. It builds the same arguments as the listener
     * overload but ignores the Flutter result.
     */
    public void checkNotificationDialogShow(String scene) {
        // 如果已经绑定，退出时不弹窗
        if (!shouldIntercept(scene)) {
            return;
        }
        Map<String, Object> args = new HashMap<>();
        args.put("phoneNum", mTargetPhoneNum);
        // The status maps to two flags. "1" gives hasAttachWhatsapp 1 and hasPhone 0, "2" gives 0
        // and 1, and "3" or an empty code gives 0 and 0.
        args.put("hasAttachWhatsapp", mWhatsappStatus.equals("1") ? "1" : "0");
        args.put("aliId", mSelfAliId);
        args.put("scene", scene);
        args.put("text", mToken);
        args.put("shouldShowWhatsappGuide", String.valueOf(mShouldShowWhatsappGuide));
        args.put("hasPhone", mWhatsappStatus.equals(STATUS_NOT_BINDED_BUT_HAS_PHONE) ? "1" : "0");

        //调用flutter的checkAndShowNotifyGuide方法弹窗
        FlutterInterface.getInstance().invokeFlutterMethod(
                "asc_flutter_container",
                "checkAndShowNotifyGuide",
                args
        );
    }

    @Override
    public void onBackPressed() {
        if (!ImUtils.buyerApp()) {
            // 只有买家APP需要处理notify引导逻辑
            return;
        }
        // 看下是否需要退出时弹窗
        if (!shouldIntercept("chat_exit")) {
            return;
        }
        // Proceeds only when close_intercept reads exactly "false", which is also the default when
        // the key is absent. Any other value stops here.
        if (!"false".equals(OrangeConfig.getInstance().getConfig("func_new", "close_intercept", "false"))) {
            // orange开关关闭了，不需要展示弹窗
            return;
        }
        // 弹出通知引导弹窗
        checkNotificationDialogShow("chat_exit", result -> {
            ImUtils.monitorUT("ImChatBackShowNotificationDialog", new TrackMap("result", result.booleanValue()));
        });
    }

    @Override
    public void onChatPageDestroy(PresenterChat mPresenter) {

    }

    @Override
    public void onMessagesFirstLoad(Uri uri, Context context, PresenterChat presenter) {
        // The presenter must not be null. The query started next uses the id stored here.
        mSelfAliId = presenter.getSelfAliId();
        queryWhatsappAttachStatus();
    }

    @Override
    public void onMsgSent(ImMessage msg, boolean success) {
        // Runs on every send, successful or not, so the Flutter side may be asked once per
        // message.
        super.onMsgSent(msg, success);
        // 看下是否需要发送完对话后弹窗
        checkNotificationDialogShow("im_chat");
    }

    /**
     * Returns false only for chat_exit with status "1", or for im_chat when
     * NotificationUtil.shouldShowGuide returns 0. Any other scene, including an unknown one,
     * returns true.
     */
    public boolean shouldIntercept(String scene) {
        if ("chat_exit".equals(scene) && "1".equals(mWhatsappStatus)) {
            // whatsapp 已经绑定，退出时不弹窗
            return false;
        }
        if ("im_chat".equals(scene)) {
            Context appContext = SourcingBase.getInstance()
                    .getApplicationContext();
            if (NotificationUtil.shouldShowGuide(appContext) == 0) {
                // 聊天时通知开关逻辑
                return false;
            }
        }
        return true;
    }

    /**
     * The listener, if given, receives true only when Flutter returns Boolean true. A skipped
     * check, an error, a missing handler or any other result gives false.
     */
    public void checkNotificationDialogShow(String scene, @Nullable final AFunc1<Boolean> listener) {
        if (!shouldIntercept(scene)) {
            if (listener != null) {
                listener.call(false);
            }
            return;
        }
        Map<String, Object> args = new HashMap<>();
        args.put("phoneNum", mTargetPhoneNum);
        args.put("hasAttachWhatsapp", mWhatsappStatus.equals("1") ? "1" : "0");
        args.put("aliId", mSelfAliId);
        args.put("scene", scene);
        args.put("text", mToken);
        args.put("shouldShowWhatsappGuide", String.valueOf(mShouldShowWhatsappGuide));
        args.put("hasPhone", mWhatsappStatus.equals(STATUS_NOT_BINDED_BUT_HAS_PHONE) ? "1" : "0");

        //调用flutter的checkAndShowNotifyGuide方法弹窗，结果回调给listener
        FlutterInterface.getInstance().invokeFlutterMethod(
                "asc_flutter_container",
                "checkAndShowNotifyGuide",
                args,
                new MethodChannelResult() {
                    @Override
                    public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                        if (listener != null) {
                            listener.call(false);
                        }
                    }

                    @Override
                    public void notImplemented() {
                        if (listener != null) {
                            listener.call(false);
                        }
                    }

                    @Override
                    public void success(@Nullable Object result) {
                        if (result instanceof Boolean && (Boolean) result) {
                            if (listener != null) {
                                listener.call(true);
                            }
                        } else {
                            if (listener != null) {
                                listener.call(false);
                            }
                        }
                    }
                }
        );
    }
}
