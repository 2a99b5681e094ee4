package com.taobao.qianniu.module.im;

import android.alibaba.track.base.model.TrackFrom;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.hermes.HermesAuthLifeCycle;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.coreapi.system.service.ICallback;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.qianniu.module.im.biz.openim.OpenIMLoginServer;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.biz.qnsession.QNConversationManager;
import com.taobao.qianniu.module.im.controller.OpenIMController;
import com.taobao.daldafen.module.im.controller.WWContactController;
import com.taobao.daldafen.module.im.controller.WWSettingController;
import com.taobao.qianniu.module.im.floatball.FloatChatController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * Most selection and tribe methods here do nothing or return fixed values. Real work goes to the
 * setting controller, conversation manager, login server and float chat controller.
 */
public class OpenImServiceImpl implements IOpenImService {

    private IHintService hintService;
    private final WWSettingController wwSettingController = new WWSettingController();

    /**
     * This uses the same lazy, cached lookup as the desktop proxy. A false result means no hint
     * event is posted.
     */
    private boolean checkHintService() {
        if (hintService == null) {
            hintService = (IHintService)ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }

    @Override
    public void clearSelectStaffs() {
    }

    @Override
    public void clearSelectTribes() {

    }

    @Override
    public void deleteAccountConversation(String userId) {
        // The session store is keyed by aliId, so the long user id is turned into a login id and
        // then into an aliId. The hint event still carries the original userId.
        String loginId = ImUtils.getLoginIdByLongId(userId);
        QNConversationManager.deleteAccountSession(ImIdHelper.getInstance().aliIdBySelfLoginId(loginId));
        if (checkHintService()) {
            hintService.post(hintService.buildWWAccountChgEvent(userId, true), true);
        }
    }

    @Override
    public int getMaxSelectCount() {
        // This bound is reported even though multiselection is always false here.
        return 9;
    }

    @Override
    public boolean getMultiselection() {
        return false;
    }

    @Override
    public Map getSelectedStaffs() {
        return new HashMap();
    }

    @Override
    public ArrayList<String> getSelectedTribeIds() {
        // This returns null, unlike the other selection getters, which return empty containers.
        // Callers must check for null.
        return null;
    }

    @Override
    public Map getSelectedTribes() {
        return new ConcurrentHashMap();
    }

    @Override
    public int getTribeTypeValue() {
        return 0;
    }

    @Override
    public void invokeEnableLockScreenNotification(boolean notify, boolean show, long ttl) {
        wwSettingController.invokeEnableLockScreenNotification(notify, show, ttl);
    }

    @Override
    public void invokeReadLocalWWDataTask(long ttl) {
        wwSettingController.invokeReadLocalWWDataTask(ttl);
    }

    @Override
    public void invokeSaveWWP2pShake(Bundle bundle, long ttl) {
        wwSettingController.invokeSaveWWP2pShake(bundle, ttl);
    }

    @Override
    public void invokeSaveWWP2pSoundTask(Bundle bundle, long ttl) {
        wwSettingController.invokeSaveWWP2pSoundTask(bundle, ttl);
    }

    @Override
    public void gotoSelectedActivity(Context context) {
    }

    @Override
    public boolean isOnline(String userId) {
        return OpenIMManager.getInstance().isConnected(userId);
    }

    @Override
    public boolean isSelectedStaffsEmpty() {
        return true;
    }

    @Override
    public boolean isSelectedTribesEmpty() {
        return true;
    }

    @Override
    public void kickedOff(String userId,boolean isKickedOff, boolean isAccount) {
        if (checkHintService()) {
            // isKickedOff becomes the event flag, and isAccount is passed as the post's second
            // argument.
            hintService.post(hintService.buildWWAccountChgEvent(userId, isKickedOff), isAccount);
        }
    }

    @Override
    public void openContactProfile(String btnText, String userId, ICallback callback) {
        WWContactController.openContactProfile(btnText, userId, callback);
    }

    @Override
    public void resetAccountSessions(String userId) {
        QNConversationManager.getInstance().resetAccountSessions(userId);
    }

    @Override
    public void scanSearchTribe(Activity activity, String requestType, long uniqueId) {
    }

    @Override
    public void toggleWWFloatView(boolean isIntervene) {
        FloatChatController fca = FloatChatController.getInstance();
        // True restores the float view, and false hides it in HIDE_MODE rather than force-hiding
        // it.
        fca.toggleFloatView(isIntervene ? FloatChatController.FLAG.RECOVER : FloatChatController.FLAG.HIDE_MODE);
    }

    @Override
    public boolean isNotifyWhenPCOnline(String accountId) {
        return new OpenIMController().isNotifyWhenPCOnline(accountId);
    }

    @Override
    public void setNotifyWhenPCOnline(String accountId, boolean notify) {
        new OpenIMController().setNotifyWhenPCOnline(accountId, notify);
    }

    @Override
    public boolean syncSetNotifyWhenPCOnline(String accountId, boolean notify) {
        return new OpenIMController().setNotifyWhenPCOnline(accountId, notify);
    }

    @Override
    public void destroyFloatBall() {
        FloatChatController.getInstance().destroy();
    }

    @Override
    public void transferMessageToSelected(Context context) {

    }

    @Override
    @Deprecated
    public void feedBackWxLog(String type, boolean mobileID) {

    }

    @Override
    @Deprecated
    public void switchEnv() {

    }

    @Override
    @Deprecated
    public int getOnlineStatus(String loginId) {
        return 0;
    }

    @Override
    public int getSelectTypes() {
        return 0;
    }

    @Override
    public String getSelectType() {
        return "";
    }

    @Override
    public void getBackgroundUserMsgCount() {
        QNConversationManager.getBackgroundUserMsgCount();
    }



    @Override
    public void inviteSelectedTribeMember() {

    }

    @Override
    public JSONArray buildTribeInfo() {
        return new JSONArray();
    }

    @Override
    public boolean syncLogin(String userId, String ssoToken, boolean clean, TrackFrom from) {
        String loginId = ImUtils.getLoginIdByLongId(userId);
        String aliId = ImIdHelper.getInstance().aliIdBySelfLoginId(loginId);
        // Both listeners are attached to this aliId's login service before the login starts, so
        // they see the status change it produces.
        ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(HermesAuthLifeCycle.newContactSyncListener);
        ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(HermesAuthLifeCycle.imSearchSyncListener);
        // The login server receives the raw userId here, while syncLogout passes the converted
        // aliId.
        return OpenIMLoginServer.getInstance().syncLogin(userId, ssoToken, clean, from);
    }

    @Override
    public boolean syncLogout(String userId, int type, TrackFrom from) {
        String loginId = ImUtils.getLoginIdByLongId(userId);
        String aliId = ImIdHelper.getInstance().aliIdBySelfLoginId(loginId);
        return OpenIMLoginServer.getInstance().syncLogout(aliId, type, from);
    }

    @Override
    public Map<String, String> getQNSessionMember(Object item) {
        if (item instanceof com.alibaba.mobileim.conversation.YWConversation) {
            com.alibaba.mobileim.conversation.YWConversation conversation = (com.alibaba.mobileim.conversation.YWConversation) item;
            Object body = conversation.getConversationBody();
            if (body instanceof com.alibaba.mobileim.conversation.YWTribeConversationBody) {
                return getWorkGroupMember(((com.alibaba.mobileim.conversation.YWTribeConversationBody) body).getTribe());
            }
            if (body instanceof com.alibaba.mobileim.conversation.YWP2PConversationBody) {
                Map<String, String> map = getWWUserMember(((com.alibaba.mobileim.conversation.YWP2PConversationBody) body).getContact());
                if (map != null) {
                    return map;
                }
            }
            return memberMap(conversation.getConversationId(), null);
        }
        return null;
    }

    @Override
    public Map<String, String> getWorkGroupMember(Object item) {
        if (item instanceof com.alibaba.mobileim.gingko.model.tribe.YWTribe) {
            com.alibaba.mobileim.gingko.model.tribe.YWTribe tribe = (com.alibaba.mobileim.gingko.model.tribe.YWTribe) item;
            String name = tribe.getTribeName();
            return memberMap(name != null ? name : String.valueOf(tribe.getTribeId()), tribe.getTribeIcon());
        }
        return null;
    }

    @Override
    public Map<String, String> getWWUserMember(Object item) {
        if (item instanceof com.alibaba.mobileim.contact.IYWContact) {
            com.alibaba.mobileim.contact.IYWContact contact = (com.alibaba.mobileim.contact.IYWContact) item;
            String name = contact.getShowName();
            return memberMap(name != null ? name : contact.getUserId(), contact.getAvatarPath());
        }
        return null;
    }

    private static Map<String, String> memberMap(String content, String iconUrl) {
        Map<String, String> map = new java.util.HashMap<>();
        map.put("content", content);
        map.put("iconUrl", iconUrl);
        return map;
    }
}
