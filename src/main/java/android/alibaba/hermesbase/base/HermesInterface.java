/*
 * Abstract contract for the messaging service that the rest of the app calls. It covers opening
 * chats, mapping between login ids and ali ids, chat-token checks, unread counts, sending text or
 * cards to an existing chat, and showing guide overlays. getInstance resolves the implementation
 * through getInterfaceInstance on each call and keeps no cached copy. A few methods have no-op or
 * fixed-value defaults here, and subclasses may override them.
 */
package android.alibaba.hermesbase.base;

import android.alibaba.hermesbase.callback.BottomGuideCloseCallback;
import android.alibaba.hermesbase.callback.SendMsgCallback;
import android.alibaba.hermesbase.callback.TmPassTargetCallback;
import android.alibaba.hermesbase.pojo.ArriveMarketingGuideInfo;
import android.alibaba.hermesbase.pojo.ArriveMarketingGuideParams;
import android.alibaba.hermesbase.pojo.BottomGuideParams;
import android.alibaba.hermesbase.pojo.SendCardParam;
import android.alibaba.hermesbase.pojo.SendTextParam;
import android.alibaba.hermes.im.sdk.pojo.TmBypass;
import android.alibaba.hermesbase.pojo.TmPassId;
import android.alibaba.hermesbase.service.FastReplyPresenter;
import android.alibaba.track.base.model.TrackFrom;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.android.intl.imbase.Callback;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.intl.imbase.chat.pojo.PlatformReception;
import com.alibaba.android.intl.imbase.chat.token.model.ChatTokenResult;
import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.Map;

public abstract class HermesInterface extends BaseInterface {

    @Deprecated
    public HermesInterface() {}

    /**
     * @see #openChat(Context, ChatCoreParam, Map)
     */
    @Deprecated
    public boolean openChat(Context context, String fromId, String bizId, String bizType, String fromPage) {
        // Passes null custom params, so the call ends up in the six-argument overload.
        return openChat(context, fromId, bizId, bizType, fromPage, null);
    }

    @Deprecated
    public boolean openChat(Context context, String fromId, String bizId, String bizType, String fromPage, @Nullable Map<String, String> customParams) {
        // In this base class the call just returns true without opening anything.
        return true;
    }

    @Deprecated
    public abstract boolean setUserSetting(String requestType, String targetLoginId, boolean doSetOrCancel);

    /**
     * Non-deprecated way to open a chat; the legacy string-argument overloads do not reach it.
     */
    public abstract boolean openChat(Context context, ChatCoreParam chatCoreParam, @Nullable Map<String, String> customParams);

    public abstract void monitorUTForNotification(String notificationId, boolean success, boolean fromAccsOrScene);

    public abstract int getTotalUnReadCount(@Nullable String fromId, boolean total);

    /**
     * Marked for worker threads because the lookup runs synchronously, and it may return null when
     * there is no match.
     */
    @Nullable
    @WorkerThread
    public abstract String syncGetTargetAliIdByLoginId(String loginId, ChatCoreParam headers);

    /**
     * Reverse of syncGetTargetAliIdByLoginId, with the same worker-thread and nullable rules.
     */
    @Nullable
    @WorkerThread
    public abstract String syncGetTargetLoginIdByAliId(String targetId, ChatCoreParam headers);

    @Deprecated
    public abstract String syncGetAliIdByLoginId(String targetLoginId, @Nullable TrackFrom trackFrom);

    @Deprecated
    public abstract String syncGetLoginIdByAliId(String targetAliId, @Nullable TrackFrom trackFrom);

    /**
     * Both default to no-ops, so calling them on the base class changes nothing.
     */
    public void syncNewContact(String targetId) {}

    public void clearNewContactCache(String targetId) {}

    public abstract boolean checkChatToken();

    @Deprecated
    public abstract boolean forceCheckChatToken();

    public abstract long getRequestTmBeforeChatValidTime();

    @Deprecated
    public abstract boolean compatNoChatToken();

    public abstract String getValidTargetLoginId(Uri uri);

    public abstract boolean enableByOrangeConfig(@NonNull String category, @NonNull String config, boolean defaultValue);

    public abstract int getImLoginStatus(String userId);

    /**
     * The getter returns null and the setter discards its argument, so the base class keeps no
     * presenter; a subclass must override both for a set value to come back from get.
     */
    public FastReplyPresenter getFastReplyPresenter() {
        return null;
    }


    public void setFastReplyPresenter(FastReplyPresenter presenter) {

    }

    public abstract void nowOrDelayExecute(Runnable task);

    /**
     * Result comes through the callback; syncGetTmPassTargetByAliId is the blocking form.
     */
    public abstract void asyncGetTmPassTargetByAliId(TmPassId id, @Nullable TrackFrom trackFrom, TmPassTargetCallback callback);

    /**
     * Blocking form, meant for worker threads; it can throw and can return null.
     */
    @Nullable
    @WorkerThread
    public abstract TmBypass syncGetTmPassTargetByAliId(TmPassId id, @Nullable TrackFrom trackFrom) throws Exception;

    public abstract void asyncGetReceptionId(Context context, ChatCoreParam headers, Callback<PlatformReception> receptionCallback);

    public abstract void asyncSendTextToExistingChat(SendTextParam param, SendMsgCallback callback);
    public abstract void asyncSendCardToExistingChat(SendCardParam param, SendMsgCallback callback);

    @Deprecated
    public void createAliRtcEngine() {}

    @Deprecated
    public void destroyAliRtcEngine() {}

    /**
     * 检查助手底踢板引导是否要显示
     *
     * @return true 要展示
     */
    public abstract boolean bottomGuideInitNCountNCheck();

    /**
     * 助手底踢板引导
     *
     * @return true 成功展示
     */
    public abstract boolean bottomGuideShow(Context context, ViewGroup container, BottomGuideParams params,BottomGuideCloseCallback callback);

    public abstract void checkAndShowArriveMarketingGuide(Context context, View targetView, View contentPage, ArriveMarketingGuideParams arriveMarketingGuideParams);
    /**
     * Same as the previous overload, but it also reports guide info through the callback.
     */
    public abstract void checkAndShowArriveMarketingGuide(Context context, View targetView, View contentPage, ArriveMarketingGuideParams arriveMarketingGuideParams, Callback<ArriveMarketingGuideInfo> callback);

    /**
     * No static cache here, unlike DPABTestInterface, so each call goes through
     * getInterfaceInstance.
     */
    public static HermesInterface getInstance() {
        return getInterfaceInstance(HermesInterface.class);
    }

    public  CharSequence  getIcbuMsgContent(Object icbuMsgObj, Object messageObj) {
        // Default returns an empty string whatever objects are passed.
        return "";
    }

    public abstract void asyncDecodeChatToken(Context context, String encryptedToken, String userId, Callback<ChatTokenResult> callback);
}
