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

    // 反馈日志
    @Override
    void feedBackWxLog(String destination, boolean isWanWang);

    // 打开阿里通阿里号锁屏通知设置界面
    // isAll       信息接收+铃声设置
    // isDetail    锁屏通知显示内容
    void invokeEnableLockScreenNotification(boolean isAll, boolean isDetail, long rowId);
}
