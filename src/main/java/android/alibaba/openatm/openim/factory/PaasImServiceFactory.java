/*
 * Serves the message SDK-backed IM services through getService, keyed by exact class. One
 * PaasImCore is made from the constructor's ids and shared by every service created here, so all
 * of them read the same ids and cached SDK services. Each service is built on first request and
 * reused afterwards. Any class other than the five handled ones, including ImGroupFactory, raises
 * UnsupportedOperationException.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.openatm.ServiceFactory;
import android.alibaba.openatm.openim.PaasImCore;
import android.alibaba.openatm.openim.service.ContactsServicePaas;
import android.alibaba.openatm.openim.service.ConversationServicePaas;
import android.alibaba.openatm.openim.service.ImServicePaas;
import android.alibaba.openatm.openim.service.MessageServicePaas;
import android.alibaba.openatm.openim.service.PaasMessageFactory;
import android.alibaba.openatm.service.ContactsService;
import android.alibaba.openatm.service.ConversationService;
import android.alibaba.openatm.service.MessageFactory;
import android.alibaba.openatm.service.MessageService;

/**
 * IM Service工厂
 * 创建ConversationService,ContactsService...
 */
public class PaasImServiceFactory implements ServiceFactory {

    /**
     * Never replaced; id changes must go through PaasImCore's setters, which drop its cached SDK
     * services.
     */
    private final PaasImCore mPaasImCore;

    private ImServicePaas mImService;
    private ConversationService mConversationService;
    private MessageService mMessageService;
    private MessageFactory mMessageFactory;
    private ContactsService mContactsService;

    public PaasImServiceFactory(String loginId, String aliId) {
        mPaasImCore = new PaasImCore(loginId, aliId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getService(Class<T> clazz) {

        // Only the concrete ImServicePaas class matches here; ImServiceWxImpl belongs to the
        // OpenIM factory and falls through to the exception.
        if (clazz.equals(ImServicePaas.class)) {
            return (T) getImService();
        }

        if (clazz.equals(ConversationService.class)) {
            return (T) getConversationService();
        }

        if (clazz.equals(MessageService.class)) {
            return (T) getMessageService();
        }

        if (clazz.equals(MessageFactory.class)) {
            return (T) getMessageFactory();
        }

        if (clazz.equals(ContactsService.class)) {
            return (T) getContactsService();
        }

        throw new UnsupportedOperationException("Unsupported type: " + clazz.getName());
    }


    private ImServicePaas getImService(){
        if (mImService == null) {
            mImService = new ImServicePaas(mPaasImCore);
        }
        return mImService;
    }

    /**
     * The public getters hand out the same cached instances that getService returns.
     */
    public ConversationService getConversationService() {
        if (mConversationService == null) {
            mConversationService = new ConversationServicePaas(mPaasImCore);
        }
        return mConversationService;
    }

    public MessageService getMessageService() {
        if (mMessageService == null) {
            mMessageService = new MessageServicePaas(mPaasImCore);
        }
        return mMessageService;
    }

    public MessageFactory getMessageFactory() {
        if (mMessageFactory == null) {
            mMessageFactory = new PaasMessageFactory(mPaasImCore);
        }
        return mMessageFactory;
    }

    public ContactsService getContactsService() {
        if (mContactsService == null) {
            mContactsService = new ContactsServicePaas(mPaasImCore);
        }
        return mContactsService;
    }
}
