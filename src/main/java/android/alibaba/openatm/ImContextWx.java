/*
 * Presents one user's IM session through the ImContext interface, backed by the OpenIM service
 * stack. The constructor builds an OpenImServiceFactory for the user and takes one ImServiceWxImpl
 * from it. Most interface calls are forwarded to that service, while the five service getters ask
 * the factory on each call. Login is judged by comparing the service's login state with success,
 * and getLoginFailInfo always returns null. One executor is shared by every instance; it is
 * created lazily as a single-thread executor or replaced through setExecutor.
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
import android.alibaba.openatm.openim.factory.OpenImServiceFactory;
import android.alibaba.openatm.openim.service.ImServiceWxImpl;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.openatm.service.ConversationService;
import android.alibaba.openatm.service.ImGroupFactory;
import android.alibaba.openatm.service.ImService;
import android.alibaba.openatm.service.MessageFactory;
import android.alibaba.openatm.service.MessageService;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.utility.UserContext;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImContextWx implements ImContext {

    /**
     * Bound to one user for the object's lifetime. The service getters below query it on every
     * call.
     */
    private final OpenImServiceFactory mServiceFactory;
    /**
     * Taken once in the constructor; all forwarded calls use this same service.
     */
    private final ImServiceWxImpl mImService;
    /**
     * Static, so every ImContextWx shares it. volatile makes a write from the unsynchronized
     * setExecutor visible to threads that later call getExecutor.
     */
    private static volatile Executor sExecutor;

    public ImContextWx(String ywuid, String runtimeAlid) {
        mServiceFactory = new OpenImServiceFactory(ywuid, runtimeAlid);
        mImService = mServiceFactory.getService(ImServiceWxImpl.class);
    }

    public boolean isLogin() {
        // Calling equals on the constant means a null login state yields false instead of
        // throwing.
        return ImService.ImLoginState.success.equals(mImService.getLoginState());
    }

    public ImService.ImLoginState getImLoginState() {
        // Returns the same state as getLoginState.
        return mImService.getLoginState();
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
        return mImService.getUser(id, s);
    }

    @Override
    public ImService.ImLoginState getLoginState() {
        return mImService.getLoginState();
    }

    @Override
    @Deprecated
    public String getLoginFailInfo() {
        // Always null on this path; no failure detail is read from the service.
        return null;
    }

    @Override
    public YWIMCore getImCore() {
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
        return mImService.wxTokenLogin(imLoginInfo, imLoginCallback);
    }

    @Override
    public void login(ImLoginParam imLoginParam, ImLoginInfo imLoginInfo, ImLoginCallback imLoginCallback) {
        mImService.login(imLoginParam, imLoginInfo, imLoginCallback);
    }

    public UserContext getUserContext() {
        return mImService.getUserContext();
    }

    /**
     * synchronized so two first callers cannot each create an executor. The default runs submitted
     * tasks one at a time, in submission order. If setExecutor stored null, the next call creates
     * a fresh default.
     */
    public synchronized static Executor getExecutor() {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
        return sExecutor;
    }

    /**
     * Not synchronized. Tasks already submitted to the previous executor stay there, and that
     * executor is not shut down here.
     */
    public static void setExecutor(Executor executor) {
        sExecutor = executor;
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
}
