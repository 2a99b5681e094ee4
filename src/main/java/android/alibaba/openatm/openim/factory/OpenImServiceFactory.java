/*
 * Serves the OpenIM-backed IM services through getService, keyed by exact class. One OpenImCore is
 * made from the constructor's ids and shared by every service this factory creates, so all of them
 * use the same core and see the same account switches inside it. Each service is built on first
 * request and then reused for the factory's lifetime. Any class other than the six handled ones
 * raises UnsupportedOperationException.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.openatm.ServiceFactory;
import android.alibaba.openatm.openim.OpenImCore;
import android.alibaba.openatm.openim.service.ContactsServiceImpl;
import android.alibaba.openatm.openim.service.ConversationServiceImpl;
import android.alibaba.openatm.openim.service.ImGroupFactoryImpl;
import android.alibaba.openatm.openim.service.ImServiceWxImpl;
import android.alibaba.openatm.openim.service.MessageServiceImpl;
import android.alibaba.openatm.openim.service.WxMessageFactory;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.openatm.service.ConversationService;
import android.alibaba.openatm.service.ImGroupFactory;
import android.alibaba.openatm.service.MessageFactory;
import android.alibaba.openatm.service.MessageService;

/**
 * 轻悦IM Service工厂
 * 创建ConversationService,ContactsService...
 */
public class OpenImServiceFactory implements ServiceFactory {

    /**
     * Never replaced, so an account change reaches the services only through OpenImCore's own
     * rebuild of its core.
     */
    private final OpenImCore mOpenImContext;
    private ImServiceWxImpl mImService;
    private ConversationService mConversationService;
    private ContactsService mContactsService;
    private MessageService mMessageService;
    private MessageFactory mMessageFactory;
    private ImGroupFactory mImGroupFactory;

    public OpenImServiceFactory(String loginId, String aliId) {
        mOpenImContext = new OpenImCore(loginId, aliId);
    }

    /**
     * The unchecked casts hold because each branch returns an instance of the exact class it
     * matched.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getService(Class<T> clazz) {
        // Matching uses equals on the Class, so a subclass or a supertype of a handled class does
        // not match.
        if (clazz.equals(ImServiceWxImpl.class)) {
            return (T) getImService();
        }

        if (clazz.equals(ConversationService.class)) {
            return (T) getConversationService();
        }

        if (clazz.equals(ContactsService.class)) {
            return (T) getContactsService();
        }

        if (clazz.equals(MessageService.class)) {
            return (T) getMessageService();
        }

        if (clazz.equals(MessageFactory.class)) {
            return (T) getMessageFactory();
        }

        if (clazz.equals(ImGroupFactory.class)) {
            return (T) getImGroupFactory();
        }

        // Callers asking for a type this factory does not provide get an exception rather than
        // null.
        throw new UnsupportedOperationException("Unsupported type: " + clazz.getName());
    }

    private ImServiceWxImpl getImService(){
        if (mImService == null) {
            mImService = new ImServiceWxImpl(mOpenImContext);
        }
        return mImService;
    }

    /**
     * The public getters give typed access to the same cached instances that getService returns.
     */
    public ConversationService getConversationService() {
        if (mConversationService == null) {
            mConversationService = new ConversationServiceImpl(mOpenImContext);
        }
        return mConversationService;
    }

    public ContactsService getContactsService() {
        if (mContactsService == null) {
            mContactsService = new ContactsServiceImpl(mOpenImContext);
        }
        return mContactsService;
    }

    public MessageService getMessageService() {
        if (mMessageService == null) {
            mMessageService = new MessageServiceImpl(mOpenImContext);
        }
        return mMessageService;
    }

    public MessageFactory getMessageFactory() {
        if (mMessageFactory == null) {
            mMessageFactory = new WxMessageFactory(mOpenImContext);
        }
        return mMessageFactory;
    }

    public ImGroupFactory getImGroupFactory() {
        if (mImGroupFactory == null) {
            mImGroupFactory = new ImGroupFactoryImpl(mOpenImContext);
        }
        return mImGroupFactory;
    }
}
