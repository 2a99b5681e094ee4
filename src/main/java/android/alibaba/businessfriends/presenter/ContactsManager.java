/*
 * Declares the contact manager contract: syncing and updating contacts, deleting and merging them
 * with callbacks, lookups by login id, long id, keyword or tag, and tag queries. It extends
 * Closeable, so holders close an implementation when done with it.
 */
package android.alibaba.businessfriends.presenter;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.func.AFunc1;

import java.io.Closeable;
import java.util.List;

/**
 * 联系人管理器接口
 */
public interface ContactsManager extends Closeable {

    void syncContacts();

    void requestUpdateContactInfo(String paramString);

    void updateContactsInfo(ContactsInfo info);

    /**
     * Gives no return value. The outcome arrives through onSuccess, or through onError with the
     * exception.
     */
    void deleteContactsInfo(String loginId, String longLoginId,
                            AFunc onSuccess, AFunc1<Exception> onError);

    /**
     * The contact named by remainLoginId is kept, and the long ids in the list are what get merged
     * into it.
     */
    void mergeToContact(String remainLoginId, List<String> mergeLongIdList,
                        AFunc onSuccess, AFunc1<Exception> onError);

    void addContactsUpdateListener(ContactsUpdateListener listener);

    void removeContactsUpdateListener(ContactsUpdateListener listener);

    List<ContactsInfo> searchContacts(String keyword);

    ContactsInfo getContactsByLoginId(String loginId);

    ContactsInfo getContactsByLongId(String longId);

    List<ContactsInfo> getAllContacts();

    List<ContactsInfo> getAllConnectionContacts();

    List<ContactsInfo> getAllAtmContacts();

    List<ContactsTag> queryTags(String tagKey);

    List<ContactsTag> queryTags(String tagType, String bizType);

    List<ContactsTag> queryAllTags();

    List<ContactsInfo> queryContactsByTag(ContactsTag tag);

    /**
     * The callback carries no data, so a listener has to query the manager again to see the new
     * state.
     */
    interface ContactsUpdateListener{
        void onContactsUpdated();
    }
}
