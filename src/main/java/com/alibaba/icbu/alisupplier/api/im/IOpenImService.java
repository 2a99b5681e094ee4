package com.alibaba.icbu.alisupplier.api.im;

import android.alibaba.track.base.model.TrackFrom;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.coreapi.system.service.ICallback;
import com.alibaba.icbu.alisupplier.coreapi.system.service.ISysLogService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public interface IOpenImService extends ISysLogService {

    /**
     * Shared key names; CONTENT and ICONURL are lower camel case, LONGNICK is capitalised, so
     * match them exactly.
     */
    String CONTENT = "content";
    String ICONURL = "iconUrl";
    String LONGNICK = "LongNick";

    /**
     * Deprecated int-status form; new code uses isOnline with a long login ID.
     */
    @Deprecated
    int getOnlineStatus(String loginId);

    boolean isOnline(String longLoginId);

    /**
     * 打开联系人详情页
     *
     * @param ww 对方的longId
     * @param from             来源ID
     */
    @Deprecated
    void openContactProfile(String ww, String from, ICallback callback);

    /**
     * fromSource may be null for both login and logout.
     */
    boolean syncLogin(String loginId, String password, boolean isAutoLogin, @Nullable TrackFrom fromSource);

    boolean syncLogout(String loginId, int type, @Nullable TrackFrom fromSource);

    /**
     * 切换IM sdk环境
     */
    /**接口废弃，不要使用*/
    @Deprecated
    void switchEnv();

    /**
     * 清理指定账号的所有会话
     *
     * @param loginId 账号ID
     */
    void resetAccountSessions(String loginId);

    /**
     * 删除用户下的所有会话
     *
     * @param loginId
     */
    void deleteAccountConversation(String loginId);

    /**
     * 重新获取msg泛在未读数
     */
    void getBackgroundUserMsgCount();

    void clearSelectStaffs();

    void clearSelectTribes();

    JSONArray buildTribeInfo();

    /**
     * Raw Map types; key and value types are set by the implementation, so callers must cast.
     */
    Map getSelectedTribes();

    Map getSelectedStaffs();

    /**
     * Differs from getSelectType: this returns an int, that one a string naming the kind.
     */
    int getSelectTypes();

    /**
     * 获取勾选的类型，取值:返回：info（群）,user（员工）
     */
    String getSelectType();

    void inviteSelectedTribeMember();

    /**
     * The name ("content") and icon ("iconUrl") of a search result that is a conversation of the
     * message list; null for any other item.
     */
    Map<String, String> getQNSessionMember(Object item);

    /**
     * The name ("content") and icon ("iconUrl") of a search result that is a work group (tribe);
     * null for any other item.
     */
    Map<String, String> getWorkGroupMember(Object item);

    /**
     * The name ("content") and icon ("iconUrl") of a search result that is an IM contact; null
     * for any other item.
     */
    Map<String, String> getWWUserMember(Object item);

    void gotoSelectedActivity(Context context);

    void kickedOff(String serviceName, boolean forbidReLogin, boolean sendOfflineMsg);

    boolean isSelectedTribesEmpty();

    boolean isSelectedStaffsEmpty();

    int getMaxSelectCount();

    boolean getMultiselection();

    int getTribeTypeValue();

    void transferMessageToSelected(Context context);

    void scanSearchTribe(Activity act, String url, long rowId);

    ArrayList<String> getSelectedTribeIds();

    void invokeSaveWWP2pSoundTask(Bundle bundle, long rowId);

    void invokeSaveWWP2pShake(Bundle bundle, long rowId);

    void invokeReadLocalWWDataTask(long rowId);

    void toggleWWFloatView(boolean toFront);

    /**
     * Whether the phone still notifies new messages of the account while its PC client is online.
     */
    boolean isNotifyWhenPCOnline(String accountId);

    void setNotifyWhenPCOnline(String accountId, boolean notify);

    /**
     * Like setNotifyWhenPCOnline, on the caller's thread; returns whether the value was stored.
     */
    boolean syncSetNotifyWhenPCOnline(String accountId, boolean notify);

    /**
     * Removes the floating chat ball, as after a logout.
     */
    void destroyFloatBall();

    /**
     * Opens the profile of the contact as the account sees it (see openContactProfile).
     */
    default void startContactProfileActivity(String accountId, String contactId, ICallback callback) {
        openContactProfile(accountId, contactId, callback);
    }

    /**
     * The contacts of the account kept on the device (List of the IM contact model).
     */
    java.util.List queryContact(String accountId);

    /**
     * Contacts of one kind kept on the device: CONTACT_TYPE_FRIEND for all kept contacts,
     * CONTACT_TYPE_RECENT for the peers of the account's one-to-one conversations; an empty list
     * for any other kind.
     */
    java.util.List queryContact(String accountId, int contactType);

    int CONTACT_TYPE_RECENT = 256;
    int CONTACT_TYPE_FRIEND = 4096;

    /**
     * The kept contact with this user id, or null.
     */
    Object getContact(String accountId, String userId);

    /**
     * The tribes (work groups) of the account kept on the device.
     */
    java.util.List queryTribeList(String accountId);

    /**
     * The conversations of the account kept on the device.
     */
    java.util.List queryConversationList(String accountId);

    /**
     * Messages of the account from the local message store; selectionArgs bind the "?" of the
     * selection in order. Newest first; empty when nothing matches.
     */
    java.util.List queryYWMessage(String accountId, String selection, String[] selectionArgs);

    /**
     * The organisation's work groups whose name contains the key; null when none matches.
     */
    java.util.List queryWorkGroupLikeKey(long userId, String key);

    /**
     * The channel account of the IM link of this account, or null while none is held.
     */
    Object getEgoAccount(String accountId);

    /**
     * Asks the IM server for the contact with this id and waits for the answer; null when it is
     * not found or the server cannot be reached.
     */
    Object requestIWxContact(String accountId, String contactId);

    /**
     * Looks the contact up on the IM server; the answer is posted on the given bus as a
     * ContactEvent of type 13 carrying the contact, or null when none was found.
     */
    void requestContactProfile(String accountId, String contactId, de.greenrobot.event.EventBus eventBus);

    /**
     * The sender's nick that a message carries in its extension, or null.
     */
    String getMsgExtNick(Object message);

    /**
     * The name shown for the sender of a tribe message (tribeNick when given).
     */
    String getTribeShowName(Object message, String tribeNick);

    /**
     * Opens the tribe-invitation or friend-request list for a system conversation found by search.
     */
    void startWWInviteMessageActivity(Context context, Object conversation);

    /**
     * Lets the user pick a chat and sends the text (a plug-in log) there as a message.
     */
    void sendQAPLogMessage(String content);

    /**
     * Tells the IM which phone-maker push channel to use: 1 Xiaomi, 2 Huawei.
     */
    void enablePhonePush(int channel, boolean enable);

    void invokeSaveWWTribeSoundSettingTask(long userId);

    void invokeSaveWWTribeShakeSettingTask(long userId);

    /**
     * Sets notifyWhenPCOnline for every signed-in account and posts an ESetPCOnlineNotifyEvent.
     * Unless force is set, an account whose IM is offline stops the change and the event asks
     * the user to confirm (hasOfflineAccount).
     */
    void setAllNotifyStatusWhenPcOnline(boolean notify, boolean force);

    /**
     * setNotifyWhenPCOnline for an enterprise (E) account.
     */
    void setENotifyWhenPCOnline(String accountId, boolean notify);

    /**
     * Stores the IM no-disturb period of the account as whole hours (0-24).
     */
    void setIMNotifyNoDisturbSetting(String accountId, int startHour, int endHour);

    /**
     * The IM no-disturb period as ("HHmm" start, "HHmm" end), or null when none is stored.
     */
    android.util.Pair<String, String> getIMNotifyNoDisturbSettings(String accountId);

    /**
     * Puts the IM notice settings of the account back to their defaults: sound, shake and
     * lock-screen notices on, no no-disturb period.
     */
    void resetIMNoticeSettings(String accountId);

    /**
     * Sends the new display name of the account to the server; a ModifyNickEvent tells the result.
     */
    void requestModifyNick(long userId, String nick);

    // 反馈日志
    @Override
    void feedBackWxLog(String destination, boolean isWanWang);

    // 打开阿里通阿里号锁屏通知设置界面
    // isAll       信息接收+铃声设置
    // isDetail    锁屏通知显示内容
    void invokeEnableLockScreenNotification(boolean isAll, boolean isDetail, long rowId);

    /**
     * Sends the account's new avatar url to the server off the caller's thread; when it is taken
     * the stored avatar becomes that url. Either way an UpdateAvatarEvent is posted.
     */
    void requestUpdateAvatar(Long userId, String avatarUrl);
}
