package com.alibaba.hermes.interfaceImpl;

import android.alibaba.hermes.im.sdk.pojo.TmBypass;
import android.alibaba.hermes.im.util.LoginIdToAliIdUtil;
import android.alibaba.hermesbase.base.HermesInterface;
import android.alibaba.hermesbase.callback.BottomGuideCloseCallback;
import android.alibaba.hermesbase.callback.SendMsgCallback;
import android.alibaba.hermesbase.callback.TmPassTargetCallback;
import android.alibaba.hermesbase.pojo.ArriveMarketingGuideInfo;
import android.alibaba.hermesbase.pojo.ArriveMarketingGuideParams;
import android.alibaba.hermesbase.pojo.BottomGuideParams;
import android.alibaba.hermesbase.pojo.SendCardParam;
import android.alibaba.hermesbase.pojo.SendTextParam;
import android.alibaba.hermesbase.pojo.TmPassId;
import android.alibaba.track.base.model.TrackFrom;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.Callback;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.intl.imbase.chat.pojo.PlatformReception;
import com.alibaba.android.intl.imbase.chat.token.model.ChatTokenResult;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.util.AliIdToLoginIdUtil;
import com.alibaba.hermes.im.util.OpenChatUtil;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * The IM service registered for HermesInterface in the seller app: opens chats, turns ids of the
 * two kinds into each other through the id caches, reads IM switches from the config centre. What
 * needs the chat server link (receptions, sending into a chat, pass-through targets, tokens)
 * answers that nothing came back.
 */
public class HermesInterfaceImpl extends HermesInterface {

    private static final String TAG = "HermesInterfaceImpl";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public HermesInterfaceImpl() {
    }

    @Override
    public boolean setUserSetting(String requestType, String targetLoginId, boolean doSetOrCancel) {
        return false;
    }

    @Override
    public boolean openChat(Context context, ChatCoreParam chatCoreParam, @Nullable Map<String, String> customParams) {
        if (context == null || chatCoreParam == null) {
            return false;
        }
        return OpenChatUtil.openChat(context, chatCoreParam, customParams);
    }

    @Override
    public void monitorUTForNotification(String notificationId, boolean success, boolean fromAccsOrScene) {
        android.util.Log.i(TAG, "notification " + notificationId + " success=" + success + " fromAccsOrScene=" + fromAccsOrScene);
    }

    @Override
    public int getTotalUnReadCount(@Nullable String fromId, boolean total) {
        return 0;
    }

    @Nullable
    @Override
    public String syncGetTargetAliIdByLoginId(String loginId, ChatCoreParam headers) {
        return LoginIdToAliIdUtil.getAliIdByLoginIdWithIOBlock(SourcingBase.getInstance().getApplicationContext(), loginId);
    }

    @Nullable
    @Override
    public String syncGetTargetLoginIdByAliId(String targetId, ChatCoreParam headers) {
        ApiTokenParam param = new ApiTokenParam();
        if (headers != null) {
            param.conversationId(headers.getConversationId());
        }
        return AliIdToLoginIdUtil.getLoginIdByAliIdWithIOBlock(targetId, param);
    }

    @Override
    public String syncGetAliIdByLoginId(String targetLoginId, @Nullable TrackFrom trackFrom) {
        return LoginIdToAliIdUtil.getAliIdByLoginIdWithIOBlock(SourcingBase.getInstance().getApplicationContext(), targetLoginId);
    }

    @Override
    public String syncGetLoginIdByAliId(String targetAliId, @Nullable TrackFrom trackFrom) {
        return AliIdToLoginIdUtil.getLoginIdByAliIdWithIOBlock(targetAliId, new ApiTokenParam().trackFrom(trackFrom));
    }

    @Override
    public boolean checkChatToken() {
        return true;
    }

    @Override
    public boolean forceCheckChatToken() {
        return false;
    }

    @Override
    public long getRequestTmBeforeChatValidTime() {
        return 0;
    }

    @Override
    public boolean compatNoChatToken() {
        return true;
    }

    @Override
    public String getValidTargetLoginId(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        String loginId = uri.getQueryParameter("targetLoginId");
        if (TextUtils.isEmpty(loginId)) {
            loginId = uri.getQueryParameter("loginId");
        }
        return TextUtils.isEmpty(loginId) ? null : loginId;
    }

    @Override
    public boolean enableByOrangeConfig(@NonNull String category, @NonNull String config, boolean defaultValue) {
        String value = OrangeConfig.getInstance().getConfig(category, config, String.valueOf(defaultValue));
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value.trim());
    }

    @Override
    public int getImLoginStatus(String userId) {
        return 0;
    }

    @Override
    public void nowOrDelayExecute(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
    }

    @Override
    public void asyncGetTmPassTargetByAliId(TmPassId id, @Nullable TrackFrom trackFrom, TmPassTargetCallback callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }

    @Nullable
    @Override
    public TmBypass syncGetTmPassTargetByAliId(TmPassId id, @Nullable TrackFrom trackFrom) throws Exception {
        return null;
    }

    @Override
    public void asyncGetReceptionId(Context context, ChatCoreParam headers, Callback<PlatformReception> receptionCallback) {
        if (receptionCallback != null) {
            receptionCallback.onResult(null);
        }
    }

    @Override
    public void asyncSendTextToExistingChat(SendTextParam param, SendMsgCallback callback) {
        if (callback != null) {
            callback.onResult(null, new IllegalStateException("no chat link"));
        }
    }

    @Override
    public void asyncSendCardToExistingChat(SendCardParam param, SendMsgCallback callback) {
        if (callback != null) {
            callback.onResult(null, new IllegalStateException("no chat link"));
        }
    }

    @Override
    public boolean bottomGuideInitNCountNCheck() {
        return false;
    }

    @Override
    public boolean bottomGuideShow(Context context, ViewGroup container, BottomGuideParams params, BottomGuideCloseCallback callback) {
        return false;
    }

    @Override
    public void checkAndShowArriveMarketingGuide(Context context, View targetView, View contentPage, ArriveMarketingGuideParams arriveMarketingGuideParams) {
        checkAndShowArriveMarketingGuide(context, targetView, contentPage, arriveMarketingGuideParams, null);
    }

    @Override
    public void checkAndShowArriveMarketingGuide(Context context, View targetView, View contentPage, ArriveMarketingGuideParams arriveMarketingGuideParams, Callback<ArriveMarketingGuideInfo> callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }

    @Override
    public void asyncDecodeChatToken(Context context, String encryptedToken, String userId, Callback<ChatTokenResult> callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
