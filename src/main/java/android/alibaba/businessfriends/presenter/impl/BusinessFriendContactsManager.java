/*
 * Keeps business-friend contacts in three layers: an in-memory map keyed by long id, local SQLite
 * tables for contact rows and tag rows, and the server. Lookups read only memory. A miss queues
 * the id, and once no new id has arrived for 200 ms on the main-thread handler, the batch is
 * filled first from the database on the database queue. The ids still missing are then fetched
 * from the server on the network queue, saved to the database, put into memory, and every listener
 * is notified. A full sync pulls the records changed since a stored version number and accepts
 * them only when the server diff starts from that exact version. Both queue lists are guarded by
 * the monitor of mDelayQueue, mRequesting lets only one batch run at a time, and the constructor
 * registers an IM contact listener that close() removes.
 */
package android.alibaba.businessfriends.presenter.impl;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.businessfriends.presenter.ContactsManager;
import android.alibaba.businessfriends.presenter.internal.AtmFriendManager;
import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.ContactSupplementInfoList;
import android.alibaba.businessfriends.sdk.pojo.PullChangedRecords;
import android.alibaba.businessfriends.utils.ContactsDbHelper;
import android.alibaba.businessfriends.utils.DataConverterHelper;
import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.func.AFunc1;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Owns a registration with the IM contact service and a main-thread handler, so each instance is
 * meant to be closed when it is no longer used.
 */
public class BusinessFriendContactsManager implements ContactsManager {
    public static final String TAG = "BFContactsManager";
    /**
     * Ids waiting for the batch timer. Its monitor also guards mRequestQueue, so every read, copy
     * or swap of either list takes place inside synchronized (mDelayQueue).
     */
    private final List<String> mDelayQueue = new LinkedList<String>();
    /**
     * Ids of the batch currently being resolved. It is replaced by a fresh copy when a batch
     * starts, loses the ids found in the database, and is cleared after the server call returns;
     * requestUpdateContactInfo checks it so an in-flight id is not queued again.
     */
    private List<String> mRequestQueue = new LinkedList<String>();
    /**
     * True from the start of a batch until the server request completes or the database step
     * fails; while it is true, the timer re-posts itself instead of starting another batch.
     */
    private boolean mRequesting = false;

    /**
     * Invoked by the IM contact service. Success refreshes the ATM contacts, and an error only
     * prints the stack trace.
     */
    private ImCallback mContactsUpdateCallback;
    private MemoryCache mDataMemoryCache; // 内存缓存
    private DataVersionManager mDataVersionManager; // 同步版本信息管理类
    /**
     * Bound to the main looper, so doRequestUpdateContactInfo always runs on the main thread.
     */
    private Handler mHandler;
    /**
     * A plain ArrayList that is read while notifying and changed by add/remove, with no locking of
     * its own.
     */
    private ArrayList<ContactsUpdateListener> mContactsUpdateListeners;
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel the pending post by
     * identity; a new lambda for each post would not match.
     */
    private Runnable mRequestRunnable = this::doRequestUpdateContactInfo;
    /**
     * Serializes the version read, the server pull and the version write in syncContacts, so two
     * pulls never start from the same stored version at once.
     */
    private final byte[] mSyncLock = new byte[0]; // 同步锁

    /**
     * True while a sync job is outstanding.
     */
    private final AtomicBoolean mInSyncing = new AtomicBoolean(false);
    /**
     * Set when syncContacts is called during a sync. notifySyncContactFinished consumes it and
     * runs exactly one more sync, so any number of calls made during a sync collapse into a single
     * follow-up.
     */
    private final AtomicBoolean mAppendWaitingToSync = new AtomicBoolean(false);

    private AtmFriendManager mAtmFriendManager;

    public BusinessFriendContactsManager() {
        mContactsUpdateCallback = new ImCallback() {
            public void onSuccess(Object result) {
                if (mAtmFriendManager != null) {
                    mAtmFriendManager.updateAtmContact();
                }
            }

            public void onError(Throwable throwable, String s) {
                throwable.printStackTrace();
            }
        };

        mHandler = new Handler(Looper.getMainLooper());

        mDataMemoryCache = new MemoryCache();

        mDataVersionManager = new DataVersionManager();

        mAtmFriendManager = new AtmFriendManager();

        mContactsUpdateListeners = new ArrayList<>();

        // Registration comes last, after mAtmFriendManager is assigned, so a callback that arrives
        // at once can already refresh the ATM contacts.
        ImEngine.with().getImContactService().addContactListener(mContactsUpdateCallback);
    }

    /**
     * Order matters: unregister from the IM service, then drop every pending handler post (the
     * null token matches all of them, including the batch timer), then forget the listeners. Async
     * jobs already fired keep running, and their notifications then reach no listener.
     */
    @Override
    public void close() throws IOException {
        // remove callback
        ImEngine.with().getImContactService().removeContactListener(mContactsUpdateCallback);
        // remove delay job
        mHandler.removeCallbacksAndMessages(null);
        // clear contacts updated listener
        mContactsUpdateListeners.clear();
    }

    @Override
    public void addContactsUpdateListener(ContactsUpdateListener listener) {
        if (listener == null) {
            return;
        }
        // Removing before adding keeps each listener in the list once and moves a re-added
        // listener to the end of the notification order.
        mContactsUpdateListeners.remove(listener);
        mContactsUpdateListeners.add(listener);
    }

    @Override
    public void removeContactsUpdateListener(ContactsUpdateListener listener) {
        if (listener == null) {
            return;
        }
        mContactsUpdateListeners.remove(listener);
    }

    /**
     * Reads straight from the database on the caller's thread and bypasses the memory cache.
     * Returns null, not an empty list, when no database manager instance exists.
     */
    @Override
    public List<ContactsInfo> getAllContacts() {
        return loadDbAllContacts();
    }

    /**
     * Same database path as getAllContacts, but with the biz-contacts query from ContactsDbHelper.
     */
    @Override
    public List<ContactsInfo> getAllAtmContacts() {
        return loadDbBizContacts();
    }

    @Override
    public List<ContactsInfo> getAllConnectionContacts() {
        return loadDbConnectionContacts();
    }

    /**
     * One ContactsTag per distinct (key, type, order) group in the tag table, each carrying the
     * number of rows in that group.
     */
    @Override
    public List<ContactsTag> queryAllTags() {
        return queryDbAllTag();
    }

    @Override
    public List<ContactsTag> queryTags(String loginId) {
        // A null or empty id returns an immutable empty list without touching the database.
        if (TextUtils.isEmpty(loginId)) {
            return Collections.emptyList();
        }
        return queryDbTags(loginId);
    }

    @Override
    public List<ContactsTag> queryTags(String loginId, String type) {
        if (TextUtils.isEmpty(loginId) || TextUtils.isEmpty(type)) {
            return Collections.emptyList();
        }
        return queryDbTags(loginId, type);
    }

    /**
     * Tag must be non-null. Ids come from the tag table, where doSaveDbContacts stores long ids,
     * so they match the memory keys. A miss adds a placeholder ContactsInfo(id) and queues a load,
     * so the result is as long as the id list. Example: ids [a, b] with only a cached gives
     * [cached a, ContactsInfo(b)], and listeners are told later once b is loaded.
     */
    @Override
    public List<ContactsInfo> queryContactsByTag(ContactsTag tag) {
        List<ContactsInfo> result = new ArrayList<>();

        List<String> contactsLoginIds = queryDbContactsByTag(tag.getTagMcmsKey());

        for (String loginId : contactsLoginIds) {
            ContactsInfo info = getContactsByLongId(loginId);
            if (info != null) {
                result.add(info);
            } else {
                result.add(new ContactsInfo(loginId));
            }
        }

        return result;
    }

    @Override
    public List<ContactsInfo> searchContacts(String keyword) {
        // An empty keyword returns nothing rather than every row.
        if (TextUtils.isEmpty(keyword)) {
            return Collections.emptyList();
        }

        return searchDbContacts(keyword);
    }

    @Override
    public ContactsInfo getContactsByLoginId(String loginId) {
        // Converts the login id to the long id used as the memory key, then follows the
        // memory-only path.
        String longId = ImUtils.loginId2EnAliIntLongId(loginId);
        return getContactsByLongId(longId);
    }

    /**
     * Never blocks on the database or the network: a miss returns null at once and schedules a
     * batched load, whose result reaches callers through onContactsUpdated.
     */
    @Override
    public ContactsInfo getContactsByLongId(String contactsId) {
        ContactsInfo contactsInfo = mDataMemoryCache.get(contactsId);
        if (contactsInfo == null) {
            // load from database or server
            requestUpdateContactInfo(contactsId);
        }

        return contactsInfo;
    }

    /**
     * Writes to the database on the database queue first; memory is updated and listeners notified
     * only in the success callback. A null info is dropped by saveToDbCache without any
     * notification.
     */
    @Override
    public void updateContactsInfo(ContactsInfo info) {
        saveToDbCache(info,
                contactsInfo -> {
                    saveToMemoryCache(info);
                    notifyContactsChanged();
                });
    }

    @Override
    public void mergeToContact(String connectionId, List<String> contactsLoginIdList,
                               AFunc successCallback,
                               AFunc1<Exception> errorCallback) {
        // An empty id or an empty id list is reported through errorCallback as
        // Exception("parameter") without a server call.
        if (TextUtils.isEmpty(connectionId)
                || contactsLoginIdList == null
                || contactsLoginIdList.isEmpty()) {
            if (errorCallback != null) {
                errorCallback.call(new Exception("parameter"));
            }
            return;
        }

        Async.on(() -> BizBusinessFriends.getInstance().mergeToContact(connectionId, contactsLoginIdList))
                .error(e -> {
                    if (errorCallback != null) {
                        errorCallback.call(e);
                    }
                })
                .success(result -> {
                    // Only Boolean.TRUE counts as success. On success a full sync runs before
                    // successCallback so the merged records get pulled; null or false is reported
                    // as Exception("error").
                    if (result != null && result) {
                        // merge success
                        // resync contacts
                        syncContacts();
                        // callback success
                        if (successCallback != null) {
                            successCallback.call();
                        }
                    } else {
                        if (errorCallback != null) {
                            errorCallback.call(new Exception("error"));
                        }
                    }
                })
                .fire(Queues.obtainNetworkQueue());
    }

    /**
     * The server delete uses loginId, while the local row and the memory entry are removed by
     * longId, so the caller must pass both forms of the same contact.
     */
    @Override
    public void deleteContactsInfo(final String loginId,
                                   final String longId,
                                   final AFunc successCallback,
                                   final AFunc1<Exception> errorCallback) {
        if (TextUtils.isEmpty(loginId)) {
            if (errorCallback != null) {
                errorCallback.call(new Exception("parameter"));
            }
            return;
        }

        Async.on(new Job<Boolean>() {
                    @Override
                    public Boolean doJob() {
                        Boolean success = null;
                        // A server exception is printed and turned into a false result, so
                        // errorCallback then receives the generic "Delete error" and not the
                        // exception itself.
                        try {
                            success = BizBusinessFriends.getInstance().deleteContactsInfo(loginId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Local rows are removed only after the server confirms with TRUE. An
                        // empty longId makes deleteDbContactsInfo return false, so the whole call
                        // reports failure even after the server has deleted the contact.
                        if (success != null && success) {
                            return deleteDbContactsInfo(longId);
                        }
                        return false;
                    }
                })
                .success(result ->
                {
                    if (result != null && result) {
                        // Memory removal and notification happen in the success callback, after
                        // both database deletes were issued.
                        mDataMemoryCache.remove(longId);
                        notifyContactsChanged();
                        if (successCallback != null) {
                            successCallback.call();
                        }
                    } else {
                        if (errorCallback != null) {
                            errorCallback.call(new Exception("Delete error"));
                        }
                    }
                })
                .error(new android.nirvana.core.async.contracts.Error() {
                    @Override
                    public void error(Exception e) {
                        if (errorCallback != null) {
                            errorCallback.call(e);
                        }
                    }
                })
                .fireNetworkAsync();
    }

    /**
     * Deduplicates against both lists, so an id that is already waiting or in flight returns early
     * without restarting the timer.
     */
    @Override
    public void requestUpdateContactInfo(String contactsId) {
        synchronized (mDelayQueue) {
            // already in delay list
            if (mDelayQueue.contains(contactsId)) {
                return;
            }

            // already in request list
            if (mRequestQueue.contains(contactsId)) {
                return;
            }

            mDelayQueue.add(contactsId);
        }
        // clear delay request, resent.
        mHandler.removeCallbacks(mRequestRunnable);
        // Each new id restarts the 200 ms timer, so a burst is grouped into one batch while the
        // gaps stay under 200 ms. Example: new ids at 0, 50 and 120 ms lead to a single run at
        // about 320 ms.
        mHandler.postDelayed(mRequestRunnable, 200); // delay for batch request
    }

    /**
     * Runs on the main thread through mHandler.
     */
    private void doRequestUpdateContactInfo() {
        // ensure only one request at a time.
        if (mRequesting) {
            mHandler.removeCallbacks(mRequestRunnable);
            mHandler.postDelayed(mRequestRunnable, 200);
            return;
        }
        mRequesting = true; // block to request again.
        synchronized (mDelayQueue) {
            // A new ArrayList copy, so ids added to mDelayQueue later cannot change this batch.
            mRequestQueue = new ArrayList<>(mDelayQueue);
            mDelayQueue.clear(); // clear delay queue.
        }

        if (mRequestQueue.isEmpty()) {
            return;
        }

        // Only the database pass is started here; the server pass is chained from its success
        // callback.
        doRequestUpdateFilterByDbCache();
    }

    /**
     * Runs after the database pass, so mRequestQueue holds only the ids the database did not have.
     * Each long id is converted back to a login id for the server request.
     */
    private void doRequestUpdatedFromServer() {
        Async.on(() -> {
            // build login id list.
            ArrayList<String> loginIds;
            synchronized (mDelayQueue) {
                loginIds = new ArrayList<>(mRequestQueue.size());
                for (String loginId : mRequestQueue) {
                    loginIds.add(ImUtils.getLoginIdByLongId(loginId));
                }
            }

            ContactSupplementInfoList infoList = BizBusinessFriends.getInstance()
                    .getIntlContactInfoFromServer(loginIds);

            // Cleared only after the server call has returned, so during the round trip
            // requestUpdateContactInfo still sees these ids and does not queue them again.
            synchronized (mDelayQueue) {
                mRequestQueue.clear();
            }

            List<ContactsInfo> contactsInfoList = DataConverterHelper.convert(infoList);
            // save to database.
            if ((contactsInfoList != null) && !contactsInfoList.isEmpty()) {
                // saveDbContactsInfo returns the same list it was given (or the empty list for
                // empty input), so the success callback gets the converted contacts.
                contactsInfoList = saveDbContactsInfo(contactsInfoList);
            }

            return contactsInfoList;
        })
                .success(contactsInfos -> {
                    // Memory is filled and listeners notified only when the server returned at
                    // least one contact.
                    if (contactsInfos != null && contactsInfos.size() > 0) {
                        if (ImLog.debug()) {
                            ImLog.e(TAG, "doRequestUpdatedFromServer contactsInfos=" + contactsInfos.size());
                        }
                        // save to memory cache
                        saveToMemoryCache(contactsInfos);
                        notifyContactsChanged();
                    }
                })
                .complete(() -> mRequesting = false)
                .fire(Queues.obtainNetworkQueue());
    }

    /**
     * Works on a snapshot of the request ids taken under the lock, so the database reads run on
     * the database queue without holding it.
     */
    private void doRequestUpdateFilterByDbCache() {
        Async.on(() -> {
                    List<String> loginIdCachedSet = new ArrayList<>();
                    List<ContactsInfo> results = new ArrayList<>();
                    List<String> requestIds;
                    synchronized (mDelayQueue) {
                        requestIds = new ArrayList<>(mRequestQueue);
                    }
                    // load from db cache
                    for (String contactsLoginId : requestIds) {
                        // Each id found in the database is collected and later removed from
                        // mRequestQueue. Example: batch [a, b, c] with a and c stored puts a and c
                        // in memory, leaves [b], and only b goes to the server.
                        ContactsInfo contactsInfo = getDbContactsInfo(contactsLoginId);
                        if (contactsInfo != null) { // cached
                            results.add(contactsInfo);
                            loginIdCachedSet.add(contactsLoginId);
                        }
                    }

                    // remove cached list
                    synchronized (mDelayQueue) {
                        mRequestQueue.removeAll(loginIdCachedSet);
                    }

                    // The success callback notifies listeners even when nothing was found, then
                    // always starts the server pass; an error resets mRequesting and the server
                    // pass does not run.
                    return results;
                })
                .success(contactsInfos -> {
                    // save to cache
                    saveToMemoryCache(contactsInfos);
                    // update view
                    notifyContactsChanged();

                    doRequestUpdatedFromServer();
                })
                .error(e -> mRequesting = false)
                .fire(Queues.obtainDatabaseQueue());
    }

    /**
     * The callback receives the same instance that was written. A null info does nothing, and the
     * callback is not called.
     */
    private void saveToDbCache(ContactsInfo contactsInfo, Success<ContactsInfo> callback) {
        if (contactsInfo == null) {
            return;
        }

        Async.on(() -> saveDbContactsInfo(contactsInfo))
                .success(callback)
                .fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Writes the whole list in one transaction through saveDbContactsInfo; a null or empty list
     * returns without calling the callback.
     */
    private void batchSaveToDbCache(List<ContactsInfo> infos, Success<List<ContactsInfo>> callback) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        Async.on(() -> saveDbContactsInfo(infos))
                .success(callback)
                .fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Keyed by getLongId; MemoryCache.put silently drops entries whose key or value is null.
     */
    private void saveToMemoryCache(List<ContactsInfo> contactsInfos) {
        if (contactsInfos != null && !contactsInfos.isEmpty()) {
            for (ContactsInfo contactsInfo : contactsInfos) {
                mDataMemoryCache.put(contactsInfo.getLongId(), contactsInfo);
            }
        }
    }

    /**
     * Needs a non-null contact, because getLongId is called before the cache's null check;
     * updateContactsInfo reaches it only after saveToDbCache has rejected null.
     */
    private void saveToMemoryCache(ContactsInfo contactsInfo) {
        mDataMemoryCache.put(contactsInfo.getLongId(), contactsInfo);
    }

    @Override
    public void syncContacts() {
        // A call made during a sync only flags that one more sync is wanted; it does not wait and
        // does not start a parallel pull.
        if (mInSyncing.get()) {
            mAppendWaitingToSync.set(true);
            return;
        }

        mInSyncing.set(true);

        Async.on(() -> {
            List<ContactsInfo> contactsInfos = null;
            // only one thread to process sync data.
            synchronized (mSyncLock) {
                // The first call loads the stored version from the database; after that it comes
                // from memory.
                int currentVersion = mDataVersionManager.getCurrentVersion();
                PullChangedRecords pullChangedRecords = BizBusinessFriends.getInstance().businessFriendPullChangeRecrods(currentVersion);
                if (pullChangedRecords != null) {
                    int previousVersion = pullChangedRecords.fromVersion;
                    int newVersion = pullChangedRecords.toVersion;

                    //判断返回的数据是否是之前的数据,确保数据的可回溯性
                    if (previousVersion == currentVersion
                            && newVersion != previousVersion) {
                        // The new version is persisted here, before the records are written to the
                        // database in the success callback.
                        mDataVersionManager.setNewVersion(newVersion);
                        contactsInfos = DataConverterHelper.convert(pullChangedRecords);
                    }
                }
            }
            return contactsInfos;
        }).success(contactsInfos -> {
            // First notify sync finished, release sync lock.
            notifySyncContactFinished();

            if (contactsInfos == null) {
                return;
            }

            // The callback is not called for an empty list, so an empty diff writes nothing and
            // notifies no one.
            batchSaveToDbCache(contactsInfos,
                    infos -> {
                        if (ImLog.debug()) {
                            ImLog.e(TAG, "syncContacts contactsInfos=" + contactsInfos.size());
                        }

                        saveToMemoryCache(infos);
                        notifyContactsChanged();
                    });
        })
                .error(e -> {
                    // Failures also release the flag and run any queued follow-up sync.
                    notifySyncContactFinished();
                    e.printStackTrace();
                })
                .fire(Queues.obtainNetworkQueue());
    }

    /**
     * Clears mInSyncing before checking the pending flag, so the recursive syncContacts call gets
     * past its own in-progress check. Each finished sync starts at most one follow-up.
     */
    private void notifySyncContactFinished() {
        mInSyncing.set(false);

        if (mAppendWaitingToSync.get()) {
            mAppendWaitingToSync.set(false);
            syncContacts();
        }
    }

    /**
     * Listeners are called in the order they were added; null entries are skipped.
     */
    private void notifyContactsChanged() {
        for (ContactsUpdateListener listener : mContactsUpdateListeners) {
            if (listener != null) {
                listener.onContactsUpdated();
            }
        }
    }

    /**
     * Each row is parsed by ContactsDbHelper, and the cursor is closed in finally even when
     * parsing throws.
     */
    private List<ContactsInfo> loadDbAllContacts() {
        SQLiteOpenManagerPersonal managerPersonal = SQLiteOpenManagerPersonal.getInstance();
        if (managerPersonal == null) {
            return null;
        }

        Cursor cursor = managerPersonal.doQueryDataAction(ContactsDbHelper.getSelectAllContactSQL());

        List<ContactsInfo> contactsInfos = new ArrayList<>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                contactsInfos.add(ContactsDbHelper.parseContactsInfoFromCursor(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactsInfos;
    }

    private List<ContactsInfo> loadDbBizContacts() {
        SQLiteOpenManagerPersonal managerPersonal = SQLiteOpenManagerPersonal.getInstance();
        if (managerPersonal == null) {
            return null;
        }

        Cursor cursor = managerPersonal.doQueryDataAction(ContactsDbHelper.getBizContactsSQL());

        List<ContactsInfo> contactsInfos = new ArrayList<>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                contactsInfos.add(ContactsDbHelper.parseContactsInfoFromCursor(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactsInfos;
    }

    /**
     * Same read pattern as loadDbAllContacts, using the connection-contacts query.
     */
    private List<ContactsInfo> loadDbConnectionContacts() {
        SQLiteOpenManagerPersonal manager = SQLiteOpenManagerPersonal.getInstance();
        if (manager == null) {
            return null;
        }

        Cursor cursor = manager.doQueryDataAction(ContactsDbHelper.getConnectionContactSQL());

        List<ContactsInfo> contactsInfos = new ArrayList<>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                contactsInfos.add(ContactsDbHelper.parseContactsInfoFromCursor(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactsInfos;
    }

    /**
     * Returns only the first matching row for the long id, or null when there is none or no
     * database manager exists.
     */
    private ContactsInfo getDbContactsInfo(String longId) {
        SQLiteOpenManagerPersonal manager = SQLiteOpenManagerPersonal.getInstance();
        if (manager == null) {
            return null;
        }

        String[] selectArgs = new String[1];
        selectArgs[0] = longId;

        Cursor cursor = manager.doQueryDataAction(ContactsDbHelper.getSelectContactSQL(),
                selectArgs);

        try {
            if (cursor.moveToFirst()) {
                return ContactsDbHelper.parseContactsInfoFromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Deletes the contact row and all of its tag rows. It returns true once both deletes are
     * issued, whatever number of rows they matched.
     */
    private boolean deleteDbContactsInfo(String longId) {
        if (TextUtils.isEmpty(longId)) {
            return false;
        }

        SQLiteOpenManagerPersonal manager = SQLiteOpenManagerPersonal.getInstance();
        if (manager == null) {
            return false;
        }

        String[] deleteArgs = new String[1];
        deleteArgs[0] = longId;

        manager.doDeleteDataAction("_business_contacts_data",
                "_login_id=?",
                deleteArgs);

        manager.doDeleteDataAction("_business_contacts_tag",
                "_login_id=?",
                deleteArgs);

        return true;
    }

    /**
     * Returns the input unchanged even when no database manager exists, so the success path still
     * updates memory although nothing was written.
     */
    private ContactsInfo saveDbContactsInfo(ContactsInfo contactsInfo) {
        if (contactsInfo == null) {
            return null;
        }

        SQLiteOpenManagerPersonal manager = SQLiteOpenManagerPersonal.getInstance();
        if (manager == null) {
            return contactsInfo;
        }

        doSaveDbContacts(contactsInfo, manager);

        return contactsInfo;
    }

    /**
     * The long id is the key for both the contact row and its tag rows: the contact is written
     * with the where clause _login_id=?, then its tags are reconciled.
     */
    private static void doSaveDbContacts(ContactsInfo info,
                                         SQLiteOpenManagerPersonal manager) {
        String[] loginIdSelectArgs = new String[1];
        loginIdSelectArgs[0] = info.getLongId();
        ContentValues contentValues = ContactsDbHelper.convertContentValues(info);
        manager.doSaveDataAction("_business_contacts_data",
                contentValues,
                "_login_id=?",
                loginIdSelectArgs);

        saveDbContactsTags(info, manager);
    }

    /**
     * Columns are read by position in select order: 0 key, 1 type, 2 order, 3 count. The same key
     * stored with two different orders becomes two tags.
     */
    private List<ContactsTag> queryDbAllTag() {
        SQLiteOpenManagerPersonal manager = SQLiteOpenManagerPersonal.getInstance();
        if (manager == null) {
            return Collections.emptyList();
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("_tag_key")
                .append(",")
                .append("_type")
                .append(",")
                .append("_order")
                .append(",")
                .append("COUNT( ")
                .append("_login_id")
                .append(")")
                .append(" FROM ")
                .append("_business_contacts_tag")
                .append(" GROUP BY ")
                .append("_tag_key")
                .append(",")
                .append("_type")
                .append(",")
                .append("_order");

        List<ContactsTag> tags = new ArrayList<>();
        Cursor cursor = manager.doQueryDataAction(sql.toString());

        try {
            while (cursor.moveToNext()) {
                ContactsTag tag = new ContactsTag();
                tag.setTagMcmsKey(cursor.getString(0));
                tag.setTagType(cursor.getString(1));
                tag.setWeight(cursor.getInt(2));
                tag.setCount(cursor.getInt(3));
                tags.add(tag);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tags;
    }

    /**
     * Reads key, type and order by position; the count stays unset because this query has no
     * grouping.
     */
    private List<ContactsTag> queryDbTags(String loginId) {
        SQLiteOpenManagerPersonal manager = SQLiteOpenManagerPersonal.getInstance();
        if (manager == null) {
            return Collections.emptyList();
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("_tag_key")
                .append(",")
                .append("_type")
                .append(",")
                .append("_order")
                .append(" FROM ")
                .append("_business_contacts_tag")
                .append(" WHERE ")
                .append("_login_id")
                .append("=?");

        List<ContactsTag> tags = new ArrayList<>();
        Cursor cursor = manager.doQueryDataAction(sql.toString(), new String[]{loginId});

        try {
            while (cursor.moveToNext()) {
                ContactsTag tag = new ContactsTag();
                tag.setTagMcmsKey(cursor.getString(0));
                tag.setTagType(cursor.getString(1));
                tag.setWeight(cursor.getInt(2));
                tags.add(tag);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tags;
    }

    /**
     * The type is not selected, so each tag gets the type from the argument; position 1 here is
     * the order column.
     */
    private List<ContactsTag> queryDbTags(String loginId, String type) {
        SQLiteOpenManagerPersonal manager = SQLiteOpenManagerPersonal.getInstance();
        if (manager == null) {
            return Collections.emptyList();
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("_tag_key")
                .append(",")
                .append("_order")
                .append(" FROM ")
                .append("_business_contacts_tag")
                .append(" WHERE ")
                .append("_login_id")
                .append("=?")
                .append(" AND ")
                .append("_type")
                .append("=?");

        List<ContactsTag> tags = new ArrayList<>();
        Cursor cursor = manager.doQueryDataAction(sql.toString(),
                new String[]{
                        loginId,
                        type
                });

        try {
            while (cursor.moveToNext()) {
                ContactsTag tag = new ContactsTag();
                tag.setTagMcmsKey(cursor.getString(0));
                tag.setWeight(cursor.getInt(1));
                tag.setTagType(type);
                tags.add(tag);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tags;
    }

    private List<String> queryDbContactsByTag(String tagKey) {
        SQLiteOpenManagerPersonal manager = SQLiteOpenManagerPersonal.getInstance();
        if (manager == null) {
            return Collections.emptyList();
        }

        StringBuilder sql = new StringBuilder();
        // DISTINCT makes a contact stored twice under the same tag key appear only once.
        sql.append("SELECT DISTINCT ")
                .append("_login_id")
                .append(" FROM ")
                .append("_business_contacts_tag")
                .append(" WHERE ")
                .append("_tag_key")
                .append("=?");

        List<String> contactsId = new ArrayList<>();
        Cursor cursor = manager.doQueryDataAction(sql.toString(),
                new String[]{
                        tagKey
                });

        try {
            while (cursor.moveToNext()) {
                contactsId.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactsId;
    }

    /**
     * Each space-separated word must match at least one of six columns (OR across columns, AND
     * across words). Example: "ann co" builds two groups and 12 bound arguments and returns rows
     * where some column contains "ann" and some column contains "co".
     */
    private List<ContactsInfo> searchDbContacts(String keyword) {
        SQLiteOpenManagerPersonal manager = SQLiteOpenManagerPersonal.getInstance();
        if (manager == null) {
            return Collections.emptyList();
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ")
                .append("_business_contacts_data")
                .append(" WHERE ");

        // like "%keyword%" and
        List<String> selectArgs = new ArrayList<>();
        // Splits on single spaces, so two spaces in a row yield an empty word whose pattern "%%"
        // matches any non-null column.
        String[] contactNames = keyword.split(" ");
        for (String contactName : contactNames) {
            // The word is bound as a parameter, not spliced into the SQL, but any % or _ it
            // contains still acts as a LIKE wildcard.
            String pattern = "%" + contactName + "%";
            sql.append("(")
                    .append("_note_name")
                    .append(" like ?")
                    .append(" or ")
                    .append("_full_name")
                    .append(" like ?")
                    .append(" or ")
                    .append("_first_name")
                    .append(" like ?")
                    .append(" or ")
                    .append("_last_name")
                    .append(" like ?")
                    .append(" or ")
                    .append("_company_name")
                    .append(" like ?")
                    .append(" or ")
                    .append("_login_id")
                    .append(" like ?)")
                    .append(" and ");
            // one bound pattern per column above
            for (int i = 0; i < 6; i++) {
                selectArgs.add(pattern);
            }
        }
        // remove last and
        sql.delete(sql.lastIndexOf("and "), sql.length());

        Cursor cursor = manager.doQueryDataAction(sql.toString(), selectArgs.toArray(new String[0]));

        List<ContactsInfo> contactsInfos = new ArrayList<>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                contactsInfos.add(ContactsDbHelper.parseContactsInfoFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }

        return contactsInfos;
    }

    /**
     * Diffs the contact's stored tag keys against its current tags by key. Example: stored [A, B]
     * and new [B, C] delete A, insert C and leave B's row as it is, even if B's type or order
     * changed. With no stored tags, every new tag is inserted; with null or empty new tags, every
     * stored tag is deleted.
     */
    private static void saveDbContactsTags(ContactsInfo info, SQLiteOpenManagerPersonal manager) {
        List<ContactsTag> newTags = info.getAllTags();

        // 获取已经存在的标签
        List<String> existTagKeys = new ArrayList<>();
        // select
        Cursor cursor = manager.doQueryDataAction(
                ContactsDbHelper.getSingleTagSql(),
                new String[]{info.getLongId()});

        try {
            while (cursor.moveToNext()) {
                existTagKeys.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 数据更新,筛选出需要删除的Tags.
        if (newTags != null && !newTags.isEmpty()) {
            if (!existTagKeys.isEmpty()) {
                List<String> exists = new ArrayList<>();
                for (String tagKey : existTagKeys) {
                    boolean isExist = false;
                    for (ContactsTag newTag : newTags) {
                        // 在新的Tag集合中，标签已经存在,不用做任何处理
                        if (TextUtils.equals(newTag.getTagMcmsKey(), tagKey)) {
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist) {
                        exists.add(tagKey);
                    }
                }

                List<ContactsTag> inserts = new ArrayList<>();
                // 已经存在的标签,不用做任何处理
                for (ContactsTag tag : newTags) {
                    if (!existTagKeys.contains(tag.getTagMcmsKey())) {
                        inserts.add(tag);
                    }
                }

                // From here on, existTagKeys holds the keys to delete and newTags the tags to
                // insert.
                existTagKeys = exists;
                newTags = inserts;
            }
        } else {
            // No new tags: nothing is inserted, and every stored key left in existTagKeys is
            // deleted below.
            newTags = null;
        }

        // delete operate.
        if (existTagKeys != null && !existTagKeys.isEmpty()) {
            for (String tagKey : existTagKeys) {
                manager.doDeleteDataAction(
                        "_business_contacts_tag",
                        ContactsDbHelper.getSingleTagDeleteSql(),
                        new String[]{
                                info.getLongId(),
                                tagKey
                        });
            }
        }

        // insert
        if (newTags != null && !newTags.isEmpty()) {
            final String loginId = info.getLongId();
            ContentValues contentValues;
            for (ContactsTag newTag : newTags) {
                contentValues = ContactsDbHelper.convertContentValues(loginId, newTag);
                // Called with null where arguments, one call per tag added for this long id.
                manager.doSaveDataAction("_business_contacts_tag",
                        contentValues,
                        null,
                        null);
            }
        }
    }

    /**
     * Writes all contacts inside one transaction. If any save throws, the error is printed and the
     * transaction is ended without being marked successful. The input list is returned either way,
     * so callers still put the contacts into memory.
     */
    private static List<ContactsInfo> saveDbContactsInfo(List<ContactsInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return Collections.emptyList();
        }

        SQLiteOpenManagerPersonal manager = SQLiteOpenManagerPersonal.getInstance();
        if (manager == null) {
            return infos;
        }

        manager.onBeginTransaction();
        try {
            for (ContactsInfo info : infos) {
                doSaveDbContacts(info, manager);
            }
            manager.onSetTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.onEndTransaction();
        }

        return infos;
    }

    /**
     * Holds the sync version under a read-write lock; -1 marks that it has not been loaded from
     * the database yet.
     */
    private static class DataVersionManager {
        private int mCurrentVersion = -1;
        private ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

        DataVersionManager() {

        }

        /**
         * Loads lazily under the read lock and returns the cached value afterwards. Returns 0 when
         * no version row or no database manager exists.
         */
        int getCurrentVersion() {
            Lock readLock = mReadWriteLock.readLock();
            // take lock
            readLock.lock();
            int currentVersion;
            try {
                // if current version is not inited.
                // get the version from local database after init.
                if (mCurrentVersion == -1) {
                    mCurrentVersion = getLocalCurrentVersion();
                }

                currentVersion = mCurrentVersion;
            } finally {
                // release lock
                readLock.unlock();
            }
            return currentVersion;
        }

        /**
         * Writes to the database before updating the field. persistVersion swallows its own
         * errors, so the in-memory version advances even when the write fails.
         */
        void setNewVersion(int version) {
            Lock writeLock = mReadWriteLock.writeLock();
            // take lock
            writeLock.lock();

            try {
                persistVersion(version);
                mCurrentVersion = version;
            } finally {
                // release lock
                writeLock.unlock();
            }
        }

        /**
         * Reads the first row whose type is CONTACTS. A missing row, a missing manager or any
         * exception all yield 0, which is the version sent on the first pull.
         */
        private int getLocalCurrentVersion() {
            int currentVersion = 0;

            SQLiteOpenManagerPersonal manage = SQLiteOpenManagerPersonal.getInstance();
            if (manage == null) {
                return currentVersion;
            }

            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ")
                    .append("_version")
                    .append(" FROM ")
                    .append("business_contacts_version")
                    .append(" where ")
                    .append("_type")
                    .append("=?  LIMIT 0, 1");

            Cursor cursor = null;
            try {
                // get the version from local database after init.
                cursor = manage.doQueryDataAction(sql.toString(),
                        new String[]{
                                "CONTACTS"
                        });

                if (cursor.moveToFirst()) {
                    currentVersion = cursor.getInt(cursor.getColumnIndex("_version"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return currentVersion;
        }


        /**
         * Stores the version through doSaveDataAction, selecting the row by _type CONTACTS; errors
         * are printed and ignored.
         */
        private static void persistVersion(int version) {
            SQLiteOpenManagerPersonal manage = SQLiteOpenManagerPersonal.getInstance();
            if (manage == null) {
                return;
            }

            ContentValues values = new ContentValues();
            values.put("_version", version);
            // update version set
            try {
                manage.doSaveDataAction("business_contacts_version",
                        values,
                        "_type=?",
                        new String[]{
                                "CONTACTS"
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Thread-safe map from long id to contact, read on the main thread and written from async
     * callbacks. values returns a snapshot copy.
     */
    private static class MemoryCache implements Closeable {
        private ConcurrentHashMap<String, ContactsInfo> mContactsCache = new ConcurrentHashMap<>();

        MemoryCache() {

        }

        public boolean isEmpty() {
            return mContactsCache.isEmpty();
        }

        public void put(String loginId, ContactsInfo contactsInfo) {
            // ConcurrentHashMap rejects null keys and values, so such puts are ignored here
            // instead of throwing.
            if (loginId == null || contactsInfo == null) {
                return;
            }

            mContactsCache.put(loginId, contactsInfo);
        }

        public ContactsInfo remove(String loginId) {
            return mContactsCache.remove(loginId);
        }

        public ContactsInfo get(String loginId) {
            return mContactsCache.get(loginId);
        }

        public List<ContactsInfo> values() {
            return new ArrayList<>(mContactsCache.values());
        }

        @Override
        public void close() throws IOException {
            mContactsCache.clear();
        }
    }
}
