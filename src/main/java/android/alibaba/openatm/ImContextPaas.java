/*
 * Presents one user's IM session through the ImContext interface, backed by the PaaS service
 * stack. The constructor builds a PaasImServiceFactory for the given ywuid and alid and takes one
 * ImServicePaas from it. Login, listener, user lookup and core-access calls are forwarded to that
 * service. The five service getters instead ask the factory on each call, so whether they return
 * the same object every time depends on the factory. ImContextFactory.withPaas creates and caches
 * one of these per login key.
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
import android.alibaba.openatm.openim.factory.PaasImServiceFactory;
import android.alibaba.openatm.openim.service.ImServicePaas;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.openatm.service.ConversationService;
import android.alibaba.openatm.service.ImGroupFactory;
import android.alibaba.openatm.service.ImService;
import android.alibaba.openatm.service.MessageFactory;
import android.alibaba.openatm.service.MessageService;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.utility.UserContext;

public class ImContextPaas implements ImContext {

    /**
     * Bound to one user for the object's lifetime. Every service this context hands out comes from
     * here.
     */
    private final PaasImServiceFactory mServiceFactory;
    /**
     * Fetched once in the constructor, so every delegating method below talks to the same service
     * object.
     */
    private final ImServicePaas mImService;

    /**
     * ywuid is the key resolved by ImContextFactory, which is "" in buyer apps. runtimeAlid is the
     * current account's alid at creation time.
     */
    public ImContextPaas(String ywuid, String runtimeAlid) {
        mServiceFactory = new PaasImServiceFactory(ywuid, runtimeAlid);
        mImService = mServiceFactory.getService(ImServicePaas.class);
    }

    public boolean isLogin() {
        // Forwards straight to the service, whereas ImContextWx derives the answer by comparing
        // login states.
        return mImService.isLogin();
    }

    public String getLoginNetStatus() {
        return mImService.getLoginNetStatus();
    }

    /**
     * Gives callers the PaaS-specific service type, which the ImContext interface does not expose.
     */
    public ImServicePaas getImServicePaas() {
        return mImService;
    }

    @Override
    public ContactsService getContactsService() {
        // Looked up on each call rather than stored in a field.
        return mServiceFactory.getService(ContactsService.class);
    }

    @Override
    public ConversationService getConversationService() {
        return mServiceFactory.getService(ConversationService.class);
    }

    @Override
    public MessageService getMessageService() {
        return mServiceFactory.getService(MessageService.class);
    }

    @Override
    public MessageFactory getMessageFactory() {
        return mServiceFactory.getService(MessageFactory.class);
    }

    @Override
    public ImGroupFactory getImGroupFactory() {
        return mServiceFactory.getService(ImGroupFactory.class);
    }

    @Override
    public boolean isPcOnline() {
        return mImService.isPcOnline();
    }

    @Override
    public void registerMessagePushListener(ImPushListener<ImMessage> imPushListener) {
        mImService.registerMessagePushListener(imPushListener);
    }

    @Override
    public void unregisterMessagePushListener(ImPushListener<ImMessage> imPushListener) {
        mImService.unregisterMessagePushListener(imPushListener);
    }

    @Override
    public void registerConnectionListener(ImConnectionListener imConnectionListener) {
        mImService.registerConnectionListener(imConnectionListener);
    }

    @Override
    public void unregisterConnectionListener(ImConnectionListener imConnectionListener) {
        mImService.unregisterConnectionListener(imConnectionListener);
    }

    @Override
    public void registerUnreadChangeListener(ImUnreadChangeListener listener) {
        mImService.registerUnreadChangeListener(listener);
    }

    @Override
    public void unregisterUnreadChangeListener(ImUnreadChangeListener listener) {
        mImService.unregisterUnreadChangeListener(listener);
    }

    @Override
    public ImUser getTribe(String id) {
        return mImService.getTribe(id);
    }

    @Override
    public ImUser getUser(String id) {
        return mImService.getUser(id);
    }

    @Override
    public ImUser getUser(String id, String s) {
        // The second argument is passed through unchanged; its meaning is defined by the service.
        return mImService.getUser(id, s);
    }

    @Override
    public ImService.ImLoginState getLoginState() {
        return mImService.getLoginState();
    }

    @Override
    public String getLoginFailInfo() {
        return mImService.getLoginFailInfo();
    }

    @Override
    public YWIMCore getImCore() {
        // Even on the PaaS path, the YWIMCore comes from the PaaS service rather than from an
        // OpenIM factory.
        return mImService.getImCore();
    }

    public PaasImCore getPaasImCore() {
        return mImService.getPaasImCore();
    }

    @Override
    public void logout(ImCallback imCallback) {
        mImService.logout(imCallback);
    }

    @Override
    public ImLoginInfo wxTokenLogin(ImLoginInfo imLoginInfo, ImLoginCallback imLoginCallback) {
        // Returns whatever login info the service produces; the callback is handed on as is.
        return mImService.wxTokenLogin(imLoginInfo, imLoginCallback);
    }

    @Override
    public void login(ImLoginParam imLoginParam, ImLoginInfo imLoginInfo, ImLoginCallback imLoginCallback) {
        mImService.login(imLoginParam, imLoginInfo, imLoginCallback);
    }

    @Override
    @Deprecated
    public UserContext getUserContext() {
        // Still forwarded despite the deprecation, so existing callers keep getting the service's
        // user context.
        return mImService.getUserContext();
    }
}
