/*
 * Wraps the signed-in account's contact store so the chat layer can read, fetch, block and edit
 * contacts and hear about changes. Every call looks up the store by the current aliId from the IM
 * core, so results always belong to whoever is signed in at that moment. Contact updates reach
 * callers along two paths: full contact maps go to contact listeners, and block or friend changes
 * become numeric state codes for user-state listeners on the main thread. Slow lookups run through
 * Async and report back by callback, while cheap reads such as isBlock and getUser return
 * directly.
 */
package com.alibaba.im.common.contact;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.contact.model.ContactRequestId;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.newcontact.ContactsUpdateNotifier;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.newcontact.event.ContactsUpdateManager;
import com.alibaba.newcontact.sdk.biz.BizNewContact;
import com.alibaba.newcontact.sdk.pojo.NContactItemPojo;
import com.alibaba.newcontact.sdk.pojo.NContactPojo;
import com.alibaba.newcontact.utils.NContactUtils;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImResult;
import com.alibaba.openatm.callback.ImUserStateChangedListener;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.DTImCore;
import com.alibaba.openatm.openim.factory.NewContactImUserFactory;
import android.alibaba.openatm.openim.factory.WxImUserFactory;
import com.alibaba.openatm.openim.model.WxImContact;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;


public class ImContactServicePaaS implements ImContactService {
    private static final String TAG = "ImContactService";

    /**
     * Source of the self aliId; each method reads it again on every call rather than caching it.
     */
    private final DTImCore mDTImCore;

    /**
     * One bridge listener, created on first use and shared; it fans store events out to the two
     * listener sets below.
     */
    private NewContactManager.ContactsUpdateListener mContactUpdateListener;

    public ImContactServicePaaS(ImEngine engine) {
        mDTImCore = engine.getDTImCore();
    }

    /**
     * Bound to the main looper so user-state callbacks are delivered on the UI thread whatever
     * thread the store event came from.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write so listeners can be added or removed while a posted notification is iterating.
     */
    private final Set<ImUserStateChangedListener> mUserStateListeners = new CopyOnWriteArraySet<>();

    private final Set<ImCallback<Map<String, NContact>>> mContactListeners = new CopyOnWriteArraySet<>();

    @Override
    public void addContactListener(ImCallback<Map<String, NContact>> listener) {
        // With no signed-in aliId there is no store to attach to, so the listener is dropped and
        // never stored.
        if (TextUtils.isEmpty(mDTImCore.getAliId())) {
            return;
        }
        // The bridge is built once, but the registration below runs on every call with the same
        // object.
        if (mContactUpdateListener == null) {
            mContactUpdateListener = new NewContactManager.ContactsUpdateListener() {
                @Override
                public void onContactsUpdated(Map<String, NContact> contactMap) {
                    if (mContactListeners.size() > 0) {
                        // Iterates a snapshot copy, so a listener that removes itself during
                        // onSuccess does not disturb the loop.
                        for (ImCallback<Map<String, NContact>> l : new HashSet<>(mContactListeners)) {
                            if (l != null) {
                                l.onSuccess(contactMap);
                            }
                        }
                    }
                }

                @Override
                public void onBlackStateChange(Map<String, NContact> contactMap) {
                    // Each changed contact becomes one state event: blocked maps to 1 and
                    // unblocked to 2, so a map of three contacts posts three events.
                    contactMap.forEach((s, nContact) -> {
                        if (nContact.getBlack().getIsBlack()) {
                            notifyUserStateChanged(s, 1);
                        } else {
                            notifyUserStateChanged(s, 2);
                        }
                    });
                }

                @Override
                public void onFriendsStateChange(Map<String, NContact> contactMap) {
                    contactMap.forEach((s, nContact) -> {
                        // A friendStatus of exactly "1" counts as a friend and maps to 3; any
                        // other value, including null, maps to 4.
                        if (TextUtils.equals(nContact.getRelation().getFriendStatus(), "1")) {
                            notifyUserStateChanged(s, 3);
                        } else {
                            notifyUserStateChanged(s, 4);
                        }
                    });
                }

                @Override
                public void onTagRelationChange(Map tagRelationEntityMap) {
                    // Group tag changes are not turned into state codes; they are re-broadcast
                    // through the shared update notifier.
                    ContactsUpdateNotifier.notifyGroupListUpdated(
                            this, tagRelationEntityMap);
                }
            };
        }
        ContactsUpdateManager.getInstance(mDTImCore.getAliId()).addContactsUpdateListener(mContactUpdateListener);
        if (listener != null) {
            mContactListeners.add(listener);
        }
    }

    @Override
    public void removeContactListener(ImCallback<Map<String, NContact>> listener) {
        mContactListeners.remove(listener);
    }

    /**
     * Sends one monitoring event per block or unblock attempt, with both parties' ids, the outcome
     * and the error text if any.
     */
    private void trackBlockOrUnBlock(String event, String targetAliId, boolean success, @Nullable String error) {
        ImUtils.monitorUT(event, new TrackMap("targetAliId", targetAliId)
                .addMap("selfAliId", mDTImCore.getAliId())
                .addMap("success", success)
                .addMap("errorMsg", error));
    }

    @Override
    public void addUser(String targetAliId, ApiTokenParam params, @Nullable ImResult<Boolean> callback) {
        // Shorthand for addUser with confirm set to false.
        addUser(targetAliId, false, params, callback);
    }

    @Override
    public void deleteUser(String targetAliId, @Nullable ImResult<Boolean> callback) {
        // Shorthand for deleteUser with confirm set to false.
        deleteUser(targetAliId, false, callback);
    }

    @NonNull
    @Override
    public ImUser getSelfUser() {
        final String selfAliId = mDTImCore.getAliId();
        ImUser imUser = getUser(selfAliId);
        // The store-backed contact has its id forced to the self aliId so callers can match it
        // against that id.
        if (imUser instanceof WxImContact) {
            ((WxImContact) imUser).setId(selfAliId);
        }
        if (imUser != null) {
            return imUser;
        } else {
            // Fallback when the store has no self record: a bare contact built from the aliId and
            // its login id, so callers never get null.
            return WxImUserFactory.createContactById(selfAliId, ImIdHelper.getInstance().loginIdBySelfAliId(selfAliId), selfAliId);
        }
    }

    @Override
    public void getTargetUser(final String targetAliId, final ApiTokenParam params, @Nullable ImResult<ImUser> callback) {
        final String selfAliId = mDTImCore.getAliId();
        // Missing self id, target id or params reports a null user with a null error instead of
        // throwing.
        if (TextUtils.isEmpty(selfAliId) || TextUtils.isEmpty(targetAliId) || params == null) {
            if (callback != null) {
                callback.onResult(null, null);
            }
            return;
        }

        Async.<ImUser>on(() -> {
            // The local store is checked first so a known contact costs no network request.
            ImUser localUser = getUser(targetAliId);
            if (localUser != null) { // 如果本地等已经有，直接返回
                return localUser;
            }

            // Remote lookup of the target's extended info; only the first account entry is used.
            NContactPojo remotePojo = BizNewContact.getInstance().requestContactExtInfo(selfAliId, targetAliId, params);
            if (remotePojo != null && remotePojo.accountInfoList != null && remotePojo.accountInfoList.size() > 0) {
                NContactItemPojo remoteProfile = remotePojo.accountInfoList.get(0);
                if (remoteProfile != null) {
                    // The whole account list is saved, then the user is read back from the store
                    // so the result has the same shape as a local hit.
                    NContactUtils.saveProfileRequesterCache(selfAliId, remotePojo.accountInfoList);
                    localUser = getUser(targetAliId);
                    if (localUser == null) { // 一般来说不会等于null
                        // If the read-back still finds nothing, a sample profile is built straight
                        // from the remote entry.
                        localUser = NContactUtils.createSampleProfileByRemotePojo(remoteProfile);
                    }
                    return localUser;
                }
            }
            // Reached when the remote call returned nothing usable; one more local read, then a
            // sample contact holding only the target id, so the success path never delivers null.
            localUser = getUser(targetAliId);
            if (localUser == null) {
                localUser = NContactUtils.createSampleContact(targetAliId);
            }
            return localUser;
        })
                .success(user -> {
                    if (ImLog.debug()) {
                        ImLog.dUser("NewContact", "getTargetUser " + "user="+ user + ",selfAliId=" + selfAliId + ",targetAliId=" + targetAliId + ",trackFrom=" + params.getTrackFrom());
                    }
                    if (callback != null) {
                        callback.onResult(user, null);
                    }
                })
                .error(e -> {
                    if (ImLog.debug()) {
                        ImLog.eUser("NewContact", "getTargetUser " + "selfAliId=" + selfAliId + ",targetAliId=" + targetAliId + ",error=" + (e != null ? e.getMessage() : "") + ",trackFrom=" + params.getTrackFrom());
                    }
                    if (callback != null) {
                        callback.onResult(null, e);
                    }
                })
                .fireAsync();
    }

    @Override
    public void getUser(final String targetAliId, final ImCallback<ImUser> callback) {
        // Runs the synchronous lookup off the caller's thread; a missing contact arrives through
        // onSuccess as null, not as an error.
        Async.on(() -> getUser(targetAliId)).success(s -> {
            if (callback != null) {
                callback.onSuccess(s);
            }
        }).error(e -> {
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }).fireAsync();
    }

    @Override
    public boolean isBlock(String aliId) {
        // An empty id counts as not blocked without touching the store.
        if (TextUtils.isEmpty(aliId)) {
            return false;
        }
        return NewContactManager.getInstance(mDTImCore.getAliId()).isBlack(aliId);
    }

    @Override
    public void isBlock(String aliId, @Nullable ImResult<Boolean> callback) {
        // Background wrapper over the synchronous isBlock; the callback gets either the flag or
        // the throwable, never both.
        Async.on(() -> isBlock(aliId)).success(aBoolean -> {
            if (callback != null) {
                callback.onResult(aBoolean, null);
            }
        }).error(throwable -> {
            if (callback != null) {
                callback.onResult(null, throwable);
            }
        }).fireAsync();
    }

    @Override
    public void listAll(final ImCallback<List<ImUser>> callback) {
        Async.on(() -> {
            // Keeps only contacts whose relation exists and whose friendStatus is "1", so
            // blocked-only or pending entries are left out.
            List<NContact> contacts = NewContactManager.getInstance(mDTImCore.getAliId()).getContactList()
                    .stream().filter(nContact -> nContact.getRelation() != null
                            && TextUtils.equals(nContact.getRelation().getFriendStatus(), "1"))
                    .collect(Collectors.toList());
            return NewContactImUserFactory.createByNewContacts(mDTImCore.getAliId(), contacts);
        }).success(imUsers -> {
            if (callback != null) {
                callback.onSuccess(imUsers);
            }
        }).error(e -> {
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }).fireDbAsync();
    }

    @Override
    public void requestUserProfile(String aliId, ApiTokenParam params, @Nullable ImCallback<List<ImUser>> callback) {
        List<ContactRequestId> ids = new ArrayList<>();
        // Null params are allowed: token, conversation id and track source all become null and the
        // request still goes out.
        String chatToken = params != null ? params.getChatToken() : null;
        String conversationId = params != null ? params.getConversationId() : null;
        TrackFrom trackFrom = params != null ? params.getTrackFrom() : null;
        ids.add(new ContactRequestId(aliId, chatToken));
        requestUserProfile(ids, conversationId, callback, trackFrom);
    }

    /**
     * 根据联系人id获取联系人对象
     *
     * @param aliId aliId
     * @return 联系人对象
     */
    @Nullable
    @Override
    public ImUser getUser(String aliId) {
        // Empty ids return null at once instead of querying the store.
        if (TextUtils.isEmpty(aliId)) {
            return null;
        }
        final String selfAliId = mDTImCore.getAliId();
        try {
            NContact contact = NewContactManager.getInstance(selfAliId).getContact(aliId);
            if (contact != null) {
                return NewContactImUserFactory.createByNewContact(selfAliId, contact);
            }
        } catch (Exception e) {
            ImUtils.monitorUT("ImContactServiceGetUserErrorMonitor", new TrackMap("selfAliId", ImUtils.toTrackArgs(selfAliId))
                    .addMap("targetAliId", ImUtils.toTrackArgs(aliId))
                    .addMap("error", e.getMessage()));
            if (ImLog.debug()) {
                ImLog.eUser(TAG, "getUser error=" + e.getMessage() + ",selfAliId=" + selfAliId + ",targetAliId=" + aliId);
            }
        }

        return null;
    }

    /**
     * 请求多个联系人的信息
     */
    @Override
    public void requestUserProfile(List<ContactRequestId> ids, @Nullable String conversationId, final ImCallback<List<ImUser>> callback, @Nullable TrackFrom trackFrom) {
        // A null or empty id list goes to the final else branch and is reported as an error.
        if (ids != null && !ids.isEmpty()) {
            List<ContactRequestId> validIds = new ArrayList<ContactRequestId>(ids.size());

            for (ContactRequestId id : ids){
                // 只保留带有效 aliId 的请求
                if (ImUtils.hasAliId(id.aliId)) {
                    validIds.add(id);
                } else {
                    if (ImLog.debug()) {
                        ImLog.eUser(TAG, "requestUserProfile error" + " aliId=" + id.aliId + ",trackFrom=" + trackFrom);
                    }
                }
            }

            // If filtering removed every id, the caller gets an error and onComplete, and no
            // request is made.
            if (validIds.isEmpty()) {
                if (callback != null) {
                    callback.onError(new IllegalArgumentException("no validIds " + trackFrom), "no validIds " + trackFrom);
                    callback.onComplete();
                }
                return;
            }

            NewContactManager.getInstance(mDTImCore.getAliId())
                    .requestContact(validIds, conversationId, aBoolean -> {
                        if (callback != null) {
                            // After the store reports back, each valid id is read from the local
                            // store in request order; ids the request could not resolve give null
                            // entries in the list.
                            List<ImUser> userList = validIds.stream().map(id -> {
                                return getUser(id.aliId);
                            }).collect(Collectors.toList());
                            if (userList != null) {
                                callback.onSuccess(userList);
                            } else {
                                callback.onError(new RuntimeException("no result"), "no result");
                            }
                            // onComplete always follows onSuccess or onError, so callers can rely
                            // on it as the final signal.
                            callback.onComplete();
                        }
                    }, trackFrom);
        } else {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("no aliIds " + trackFrom), "no aliIds " + trackFrom);
                callback.onComplete();
            }
        }
    }

    @UiThread
    private void notifyUserStateChanged(final String aliId, final int state) {
        // Posted rather than called directly, so listeners always run on the main thread even when
        // the store calls from elsewhere.
        mUiHandler.post(() -> {
            for (ImUserStateChangedListener listener : mUserStateListeners) {
                listener.onUserStateChanged(aliId, state);
            }
        });
    }

    @Override
    public void addUser(final String targetAliId, final boolean confirm , final ApiTokenParam inputParams, @Nullable final ImResult<Boolean> callback) {
        // Delegates straight to the store; confirm and params pass through unchanged and the
        // callback is invoked by the store.
        NewContactManager.getInstance(mDTImCore.getAliId())
                .addContact(targetAliId, confirm, inputParams, callback);
    }

    @Override
    public void deleteUser(final String targetAliId, final boolean confirm, @Nullable final ImResult<Boolean> callback) {
        // Delegates straight to the store, which drives the callback.
        NewContactManager.getInstance(mDTImCore.getAliId())
                .deleteContact(targetAliId, confirm, callback);
    }

    @Override
    public void addUserStateChangedListener(ImUserStateChangedListener listener) {
        // Null listeners are ignored; the set also keeps each listener only once.
        if (listener != null) {
            mUserStateListeners.add(listener);
        }
    }

    @Override
    public void blockUser(final String targetAliId, @Nullable ImResult<Boolean> callback) {
        // The store call takes a list, so the single id is wrapped in a one-element list.
        NewContactManager.getInstance(mDTImCore.getAliId()).add2BlackList(Collections.singletonList(targetAliId), (aBoolean, throwable) -> {
            if (callback != null) {
                // The caller hears the block result before any follow-up delete, so it cannot wait
                // on that delete.
                callback.onResult(aBoolean, throwable);
            }
            // A null result counts as failure, the same as false.
            final boolean success = aBoolean != null && aBoolean;
            // 如果已经是联系人，则删除
            if (success) {
                NContact contact = NewContactManager.getInstance(mDTImCore.getAliId()).getContact(targetAliId);
                // A contact who is still a friend after a successful block is also deleted, with
                // confirm false and no callback.
                if (contact != null && contact.isFriend()) {
                    deleteUser(targetAliId, null);
                }
            }
            // Monitoring is sent on success and on failure alike.
            trackBlockOrUnBlock("ImBlockUserSuccessByService", targetAliId, success, throwable != null ? throwable.getMessage() : null);
        });
    }

    @Override
    public void changeContactRemark(String aliId, String memo, String memoExt, ImCallback<Boolean> callback, String labelJson) {
        NewContactManager.getInstance(mDTImCore.getAliId())
                .updateContactRemark(aliId, memo, memoExt, aBoolean -> {
                    if (callback != null) {
                        // A null flag is the only case reported as an error; true and false both
                        // go to onSuccess, and either branch then calls onComplete.
                        if (aBoolean != null) {
                            callback.onSuccess(aBoolean);
                            callback.onComplete();
                        } else {
                            callback.onError(new RuntimeException("error"), "error");
                            callback.onComplete();
                        }
                    }
                }, labelJson);
    }

    @Override
    public void changeContactRemarkForSeller(String aliId, String memo, String memoExt, ApiTokenParam inputParams, final ImResult<Boolean> callback) {
        // Seller variant; note the store method takes params before memoExt, in a different order
        // from this method's arguments.
        NewContactManager.getInstance(mDTImCore.getAliId())
                .updateContactRemarkForSeller(aliId, memo, inputParams, memoExt, callback);
    }

    @Override
    public void removeUserStateChangedListener(ImUserStateChangedListener listener) {
        // Removing a listener that was never added does nothing.
        if (listener != null) {
            mUserStateListeners.remove(listener);
        }
    }

    @Override
    public void unblockUser(final String targetAliId, @Nullable final ImResult<Boolean> callback) {
        // Same single-element list as blockUser, but a successful unblock does not restore the
        // contact.
        NewContactManager.getInstance(mDTImCore.getAliId()).removeFromBlackList(Collections.singletonList(targetAliId), (aBoolean, throwable) -> {
            if (null != callback) {
                callback.onResult(aBoolean, throwable);
            }
            // A null result is logged as failure, and the throwable's message is sent only when
            // one exists.
            trackBlockOrUnBlock("ImUnBlockUserSuccessByService", targetAliId, aBoolean != null && aBoolean, throwable != null ? throwable.getMessage() : null);
        });
    }
}
