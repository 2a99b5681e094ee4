/*
 * Combines a WX-backed and a PaaS-backed `ImContext` and chooses between them on every call by
 * reading `ImChannelHelper`'s channel. Channel 0 uses only the WX side. Any other channel sends
 * login, logout and listener registration to both, and `isLogin` then requires both to be logged
 * in. Lookups and services are split: some always use WX, some always use PaaS, and message
 * service, message factory and login state follow the channel. Because the channel is read on each
 * call, a channel change between calls can make a later call reach a different set of contexts
 * than an earlier one.
 */
package android.alibaba.openatm;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.callback.ImLoginCallback;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.callback.ImUnreadChangeListener;
import android.alibaba.openatm.model.ImLoginInfo;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.PaasImCore;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.openatm.service.ConversationService;
import android.alibaba.openatm.service.ImGroupFactory;
import android.alibaba.openatm.service.ImService;
import android.alibaba.openatm.service.MessageFactory;
import android.alibaba.openatm.service.MessageService;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.utility.UserContext;

/**
 * 管理所有实现， 切换paas时也通过它来管理
 */

public class ImContextAll implements ImContext {

    /**
     * Both sub-contexts are built once in the constructor and are never replaced.
     */
    private final ImContextWx mWxImpl;
    private final ImContextPaas mPaasImpl;

    /**
     * Package-private, so instances are created from inside this package. The same `appKey` and
     * `env` go to both sub-contexts.
     */
    ImContextAll(String appKey, String env){
        mWxImpl = new ImContextWx(appKey, env);
        mPaasImpl = new ImContextPaas(appKey, env);
    }

    @Override
    public boolean isLogin() {
        // In channel 0 only WX counts. Otherwise both must be logged in: for example, WX logged in
        // and PaaS not gives false.
        return ImChannelHelper.getInstance().getChannel() == 0?
                mWxImpl.isLogin() : mWxImpl.isLogin() && mPaasImpl.isLogin();
    }

    @Override
    public boolean isPcOnline() {
        // Always answered by WX, whatever the channel.
        return mWxImpl.isPcOnline();
    }

    @Override
    public void registerMessagePushListener(ImPushListener<ImMessage> listener) {
        // In a nonzero channel the same listener object is registered on both sub-contexts.
        if(ImChannelHelper.getInstance().getChannel() == 0) {
            mWxImpl.registerMessagePushListener(listener);
        } else{
            mWxImpl.registerMessagePushListener(listener);
            mPaasImpl.registerMessagePushListener(listener);
        }
    }

    @Override
    public void unregisterMessagePushListener(ImPushListener<ImMessage> push) {
        // Whichever channel is current, the listener is removed from both sub-contexts. A listener
        // registered while the channel was nonzero is therefore still removed after a switch to
        // channel 0.
        if(ImChannelHelper.getInstance().getChannel() == 0) {
            mWxImpl.unregisterMessagePushListener(push);
            mPaasImpl.unregisterMessagePushListener(push);
        } else{
            mWxImpl.unregisterMessagePushListener(push);
            mPaasImpl.unregisterMessagePushListener(push);
        }
    }

    @Override
    public void registerConnectionListener(ImConnectionListener listener) {
        if(ImChannelHelper.getInstance().getChannel() == 0) {
            mWxImpl.registerConnectionListener(listener);
        } else{
            mWxImpl.registerConnectionListener(listener);
            mPaasImpl.registerConnectionListener(listener);
        }
    }

    @Override
    public void unregisterConnectionListener(ImConnectionListener connectionListener) {
        // unregister if register
        mWxImpl.unregisterConnectionListener(connectionListener);
        mPaasImpl.unregisterConnectionListener(connectionListener);
    }

    @Override
    public void registerUnreadChangeListener(ImUnreadChangeListener listener) {
        if(ImChannelHelper.getInstance().getChannel() == 0) {
            mWxImpl.registerUnreadChangeListener(listener);
        } else{
            mWxImpl.registerUnreadChangeListener(listener);
            mPaasImpl.registerUnreadChangeListener(listener);
        }
    }

    @Override
    public void unregisterUnreadChangeListener(ImUnreadChangeListener listener) {
        // Removes from both sides unconditionally, for the same reason as message listeners:
        // registration may have reached both.
        mWxImpl.unregisterUnreadChangeListener(listener);
        mPaasImpl.unregisterUnreadChangeListener(listener);
    }

    @Override
    public ImUser getTribe(String openId) {
        // Tribe and user lookups always go to WX, even when PaaS is active.
        return mWxImpl.getTribe(openId);
    }

    @Override
    public ImUser getUser(String openId) {
        return mWxImpl.getUser(openId);
    }

    @Override
    public ImUser getUser(String openId, String appKey) {
        return mWxImpl.getUser(openId, appKey);
    }

    @Override
    public ImService.ImLoginState getLoginState() {
        // Reports only the PaaS state in a nonzero channel, while `isLogin` there requires both
        // sides. The two answers can therefore disagree, for example when WX is logged out and
        // PaaS is logged in.
        return ImChannelHelper.getInstance().getChannel() == 0 ?
                mWxImpl.getLoginState() : mPaasImpl.getLoginState();
    }

    @Override
    public String getLoginFailInfo() {
        // Always taken from PaaS, even in channel 0.
        return mPaasImpl.getLoginFailInfo();
    }

    @Override
    public YWIMCore getImCore() {
        return mWxImpl.getImCore();
    }

    @Override
    public PaasImCore getPaasImCore() {
        return mPaasImpl.getPaasImCore();
    }

    @Override
    public void logout(ImCallback callback) {
        // WX is logged out in every channel. PaaS is logged out only when the channel is nonzero,
        // and the same callback is handed to both.
        if(ImChannelHelper.getInstance().getChannel() == 0) {
            mWxImpl.logout(callback);
        } else{
            mWxImpl.logout(callback);
            mPaasImpl.logout(callback);
        }
    }

    @Override
    public ImLoginInfo wxTokenLogin(ImLoginInfo imLoginInfo, ImLoginCallback loginCallback) {
        return mWxImpl.wxTokenLogin(imLoginInfo,loginCallback);
    }

    @Override
    public void login(ImLoginParam config, ImLoginInfo loginInfo, ImLoginCallback loginCallback) {
        // The same `config`, `loginInfo` and callback are passed to each sub-context that is used,
        // WX first and then PaaS.
        if(ImChannelHelper.getInstance().getChannel() == 0) {
            if (ImLog.debug()) {
                ImLog.dLogin("PaaSLogin","login wx " + loginInfo);
            }
            mWxImpl.login(config,loginInfo,loginCallback);
        } else{
            if (ImLog.debug()) {
                ImLog.dLogin("PaaSLogin","login wx paas" + loginInfo);
            }
            mWxImpl.login(config,loginInfo,loginCallback);
            mPaasImpl.login(config,loginInfo,loginCallback);
        }
    }

    @Override
    public UserContext getUserContext() {
        return mWxImpl.getUserContext();
    }

    @Override
    public ContactsService getContactsService() {
        return mWxImpl.getContactsService();
    }

    @Override
    public ConversationService getConversationService() {
        return mWxImpl.getConversationService();
    }

    @Override
    public MessageService getMessageService() {
        // Message service and factory both follow the channel, so a message built by the factory
        // comes from the same side as the service that sends it.
        return ImChannelHelper.getInstance().getChannel() == 0 ?
                mWxImpl.getMessageService() : mPaasImpl.getMessageService();
    }

    @Override
    public MessageFactory getMessageFactory() {
        return ImChannelHelper.getInstance().getChannel() == 0 ?
                mWxImpl.getMessageFactory() : mPaasImpl.getMessageFactory();
    }

    @Override
    public ImGroupFactory getImGroupFactory() {
        // Group creation always goes through WX.
        return mWxImpl.getImGroupFactory();
    }

    /**
     * Package-private accessors give same-package code direct access to one sub-context, bypassing
     * the channel check.
     */
    ImContextWx getImContextWx(){
        return mWxImpl;
    }

    ImContextPaas getImContextPaas(){
        return mPaasImpl;
    }
}
