/*
 * Exposes one process-wide ContactsManager whose calls pass through a delegate that can swap the
 * backing BusinessFriendContactsManager at run time. initialize or reBuildContactsManager builds a
 * new backing manager, starts its sync and hands it to the delegate, which closes the previous
 * manager and re-attaches every listener it has recorded. Callers may keep the object returned by
 * getContactsManager across rebuilds. Before any manager is installed, queries return an empty
 * list or null, the merge and delete calls report an Exception to exFunc, and the other calls do
 * nothing.
 */
package android.alibaba.businessfriends;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.businessfriends.presenter.ContactsManager;
import android.alibaba.businessfriends.presenter.impl.BusinessFriendContactsManager;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.func.AFunc1;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BusinessFriendsManager {
    /**
     * Created once with the singleton and never replaced, so a reference taken from
     * getContactsManager stays valid; only the backing manager inside it changes.
     */
    private final DelegateContactsManager mDelegateContactsManager = new DelegateContactsManager();

    private BusinessFriendsManager(){
    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder on its first access, so the single instance
     * is built on the first getInstance call and not when the outer class loads.
     */
    public static BusinessFriendsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final BusinessFriendsManager INSTANCE = new BusinessFriendsManager();
    }

    /**
     * Called once at application start: in the main process the contacts manager is built (and
     * its contacts synced) right away; other processes build none.
     */
    public void initialize(Context context, boolean isMainProcess) {
        if (isMainProcess) {
            reBuildContactsManager();
        }
    }

    /**
     * syncContacts is started on the new manager before it is installed. Until the switch, the
     * delegate keeps forwarding to the previous manager. The new manager gets the recorded
     * listeners only after its sync has been started.
     */
    public void reBuildContactsManager(){
        BusinessFriendContactsManager contactsManager = new BusinessFriendContactsManager();
        contactsManager.syncContacts();
        mDelegateContactsManager.switchContactsManager(contactsManager);
    }

    public ContactsManager getContactsManager(){
        return mDelegateContactsManager;
    }

    /**
     * Forwards each ContactsManager call to mRealManager. That field stays null until the first
     * switch, so every method guards against null.
     */
    private static class DelegateContactsManager implements ContactsManager{

        /**
         * Not final; only switchContactsManager assigns it.
         */
        ContactsManager mRealManager;

        /**
         * Records listeners apart from the backing manager so they outlive a switch. Because add
         * removes before it adds, each listener appears at most once.
         */
        private final ArrayList<ContactsUpdateListener> mUpdateListeners = new ArrayList<>();

        /**
         * Closes the old manager first; an IOException from close is only printed and the switch
         * still goes ahead. Passing null leaves no backing manager, and the delegate then falls
         * back to its empty results.
         */
        void switchContactsManager(ContactsManager manager){
            ContactsManager realManager = mRealManager;

            if(realManager!=null){
                try {
                    realManager.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            realManager = manager;
            mRealManager = realManager;

            // re-register the known listeners on the new manager
            if(realManager!=null && mUpdateListeners!=null && mUpdateListeners.size() > 0){
                // Iterates a copy, so a change to mUpdateListeners while the loop runs cannot
                // break the iteration.
                List<ContactsUpdateListener> contactsUpdateListeners = new ArrayList<>(this.mUpdateListeners);
                for (ContactsUpdateListener contactsUpdateListener : contactsUpdateListeners) {
                    realManager.addContactsUpdateListener(contactsUpdateListener);
                }
            }
        }

        @Override
        public List<ContactsInfo> getAllContacts() {
            if(mRealManager==null){
                // Collections.emptyList is immutable, so callers must not add to this fallback
                // list.
                return Collections.emptyList();
            }
            return mRealManager.getAllContacts();
        }

        @Override
        public List<ContactsInfo> getAllAtmContacts() {
            if(mRealManager==null){
                return Collections.emptyList();
            }
            return mRealManager.getAllAtmContacts();
        }

        @Override
        public List<ContactsInfo> getAllConnectionContacts() {
            if(mRealManager==null){
                return Collections.emptyList();
            }
            return mRealManager.getAllConnectionContacts();
        }

        @Override
        public ContactsInfo getContactsByLoginId(String loginId) {
            if(mRealManager==null){
                // Lookups by id fall back to null, not an empty object, so callers must null-check
                // the result.
                return null;
            }
            return mRealManager.getContactsByLoginId(loginId);
        }

        @Override
        public ContactsInfo getContactsByLongId(String longId) {
            if(mRealManager==null){
                return null;
            }
            return mRealManager.getContactsByLongId(longId);
        }

        @Override
        public List<ContactsInfo> searchContacts(String key) {
            if(mRealManager==null){
                return Collections.emptyList();
            }
            return mRealManager.searchContacts(key);
        }

        @Override
        public List<ContactsTag> queryAllTags() {
            if(mRealManager==null){
                return Collections.emptyList();
            }
            return mRealManager.queryAllTags();
        }

        @Override
        public List<ContactsTag> queryTags(String longId) {
            if(mRealManager==null){
                return Collections.emptyList();
            }
            return mRealManager.queryTags(longId);
        }

        @Override
        public List<ContactsTag> queryTags(String longId, String key) {
            if(mRealManager==null){
                return Collections.emptyList();
            }
            return mRealManager.queryTags(longId,key);
        }

        @Override
        public List<ContactsInfo> queryContactsByTag(ContactsTag tag) {
            if(mRealManager==null){
                return Collections.emptyList();
            }
            return mRealManager.queryContactsByTag(tag);
        }

        @Override
        public void updateContactsInfo(ContactsInfo contactsInfo) {
            if(mRealManager!=null){
                mRealManager.updateContactsInfo(contactsInfo);
            }
        }

        @Override
        public void mergeToContact(String sourceLongId, List<String> mergeLongIds, AFunc resFunc, AFunc1<Exception> exFunc) {
            if(mRealManager!=null){
                mRealManager.mergeToContact(sourceLongId,mergeLongIds,resFunc,exFunc);
            } else if(exFunc!=null){
                // With no backing manager the failure goes to exFunc with the message "delegate
                // error"; resFunc is not called, and a null exFunc means no callback at all.
                exFunc.call(new Exception("delegate error"));
            }
        }

        @Override
        public void requestUpdateContactInfo(String longId) {
            if(mRealManager!=null){
                mRealManager.requestUpdateContactInfo(longId);
            }
        }

        @Override
        public void deleteContactsInfo(String longId, String sourceString, AFunc resFunc, AFunc1<Exception> exFunc) {
            if(mRealManager!=null){
                mRealManager.deleteContactsInfo(longId,sourceString,resFunc,exFunc);
            } else if(exFunc!=null){
                exFunc.call(new Exception("delegate error"));
            }

        }

        @Override
        public void syncContacts() {
            if(mRealManager!=null){
                mRealManager.syncContacts();
            }
        }

        @Override
        public void addContactsUpdateListener(ContactsUpdateListener listener) {
            if(listener == null){
                return;
            }
            // Removing first keeps a single entry per listener and moves a re-added listener to
            // the end of the list.
            mUpdateListeners.remove(listener);
            mUpdateListeners.add(listener);

            if(mRealManager!=null){
                mRealManager.addContactsUpdateListener(listener);
            }
        }

        @Override
        public void removeContactsUpdateListener(ContactsUpdateListener listener) {
            if(listener == null){
                return;
            }
            // The listener leaves the record even when no manager is installed, so the next switch
            // will not attach it.
            mUpdateListeners.remove(listener);

            if(mRealManager!=null){
                mRealManager.removeContactsUpdateListener(listener);
            }
        }

        @Override
        public void close() throws IOException {
            // Closes only the current backing manager; the recorded listeners are kept.
            if(mRealManager!=null){
                mRealManager.close();
            }
        }
    }
}
