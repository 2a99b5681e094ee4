/*
 * Adapts the app's contact and group ("tribe") service interface onto the IM SDK's contact and
 * tribe services. Each operation builds an IWxCallback that converts SDK results through
 * WxImUserFactory and forwards them to the caller's ImCallback, sometimes through the inherited
 * post method or the main-thread handler. Successful add, delete, block and unblock calls also
 * notify registered ImUserStateChangedListeners with a numeric state code. Contact-cache and
 * tribe-change events reach callers through listeners registered with the SDK, and removal must go
 * back through this class so that the SDK-side registration can be found again.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.ImContextWx;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.callback.ImUserStateChangedListener;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.OpenImCore;
import android.alibaba.openatm.openim.WxImException;
import android.alibaba.openatm.openim.factory.WxImUserFactory;
import android.alibaba.openatm.openim.model.WxImSystemMessage;
import android.alibaba.openatm.service.ContactsService;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.tribe.IYWTribeChangeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsServiceImpl extends AbstractBaseImService implements ContactsService {

    /**
     * Created lazily by the first addContactListener call and then reused, so at most one cache
     * listener object exists per service; it fans each cache update out to every callback in
     * mContactListeners.
     */
    private IYWContactCacheUpdateListener mContactCacheUpdateListener;
    /**
     * A HashSet, so adding the same callback twice keeps one entry and it is notified once per
     * update.
     */
    private final Set<ImCallback> mContactListeners = new HashSet<>();
    /**
     * Only listAll locks on this, so concurrent listAll calls for persons take turns issuing the
     * sync request and reading the cache.
     */
    private final Object mLocker = new Object();

    /**
     * An ArrayList, so the same listener added twice is notified twice per change, and remove
     * drops only one of the entries.
     */
    private final ArrayList<ImUserStateChangedListener> mImUserStateChangedListeners = new ArrayList<>();
    /**
     * Bound to the main looper, so handleMessage and the callback's onSuccess run on the Android
     * main thread whichever thread sent the message.
     */
    private Handler mCallbackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose obj is an ImCallback are handled; listAll is the one sender and
            // puts the list under the "imUsers" key it reads here.
            if (msg.obj instanceof ImCallback) {
                ArrayList<ImUser> imUsers = msg.getData().getParcelableArrayList("imUsers");
                ((ImCallback) msg.obj).onSuccess(imUsers);
            }
        }
    };

    /**
     * Wraps an ImTribeListener for registration with the SDK tribe service and holds it weakly, so
     * the SDK's reference to this wrapper does not by itself keep the app listener reachable.
     */
    private static class WeakRefListener implements IYWTribeChangeListener {

        private WeakReference<ImTribeListener> mImTribeListenerWeakReference;

        public WeakRefListener(ImTribeListener tribeListener) {
            mImTribeListenerWeakReference = new WeakReference<ImTribeListener>(tribeListener);
        }

        @Override
        public void onInvite(YWTribe ywTribe, YWTribeMember ywTribeMember) {

        }

        @Override
        public void onUserJoin(YWTribe ywTribe, YWTribeMember ywTribeMember) {

        }

        @Override
        public void onUserQuit(YWTribe ywTribe, YWTribeMember ywTribeMember) {
            // If the app listener has already been collected, get returns null and the event is
            // dropped silently.
            ImTribeListener imTribeListener = mImTribeListenerWeakReference.get();
            if (imTribeListener != null) {
                // SDK tribe and member objects are converted to app models before delivery, so the
                // app listener never sees SDK types.
                imTribeListener.onUserQuit(WxImUserFactory.createTribe(ywTribe), WxImUserFactory.createContact(ywTribeMember));
            }
        }

        @Override
        public void onUserRemoved(YWTribe ywTribe, YWTribeMember ywTribeMember) {
            ImTribeListener imTribeListener = mImTribeListenerWeakReference.get();
            if (imTribeListener != null) {
                imTribeListener.onUserRemoved(WxImUserFactory.createTribe(ywTribe), WxImUserFactory.createContact(ywTribeMember));
            }
        }

        @Override
        public void onTribeDestroyed(YWTribe ywTribe) {
            ImTribeListener imTribeListener = mImTribeListenerWeakReference.get();
            if (imTribeListener != null) {
                imTribeListener.onTribeDestroyed(WxImUserFactory.createTribe(ywTribe));
            }
        }

        @Override
        public void onTribeInfoUpdated(YWTribe ywTribe) {
            ImTribeListener imTribeListener = mImTribeListenerWeakReference.get();
            if (imTribeListener != null) {
                imTribeListener.onTribeInfoUpdated(WxImUserFactory.createTribe(ywTribe));
            }
        }

        @Override
        public void onTribeManagerChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {

        }

        @Override
        public void onTribeRoleChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {

        }
    }

    /**
     * Maps each app listener to the wrapper registered for it, so removeImTribeListener can hand
     * the SDK the same wrapper object that addImTribeListener registered.
     */
    private final Map<ImTribeListener, IYWTribeChangeListener> mTribeListener = new HashMap<>();

    public ContactsServiceImpl(OpenImCore coreExecutor) {
        super(coreExecutor);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void enableBlackList() {
        IYWContactService.enableBlackList();
    }

    @Override
    public List<ImUser> listAll(final ImUser.UserType userType, final ImCallback<List<ImUser>> callback) {
        // Obtained before the type check and used in both branches without a null check, so the IM
        // core must be available when this is called.
        final YWIMCore imCore = getOpenImContext().getImCore();
        // For persons, the method returns what the cache holds right now and later delivers the
        // cache again after a server sync. Tribes follow the same two-step pattern, and any other
        // user type returns null with no callback.
        if (ImUser.UserType._TYPE_PERSON.equals(userType)) {
            final IYWContactService contactService = imCore.getContactService();
            // The sync request and the immediate cache read run under mLocker, so a second caller
            // cannot interleave between them.
            synchronized (mLocker) {
                contactService.syncContacts(new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // With a null callback, a successful sync just refreshes the SDK cache,
                        // and the only result is the list this method returns.
                        if (callback != null) {
                            // The cache is converted on ImContextWx's executor rather than on the
                            // SDK callback thread. The result then travels in a Bundle to
                            // mCallbackHandler, so the caller's onSuccess runs on the main thread.
                            ImContextWx.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<ImUser> result = new ArrayList<ImUser>();
                                    result.addAll(WxImUserFactory.createDBContacts(contactService.getContactsFromCache()));
                                    Message message = new Message();
                                    message.obj = callback;
                                    Bundle bundle = new Bundle();
                                    // putParcelableArrayList compiles here only because ImUser is
                                    // Parcelable; the key must match the one mCallbackHandler
                                    // reads.
                                    bundle.putParcelableArrayList("imUsers", result);
                                    message.setData(bundle);
                                    mCallbackHandler.sendMessage(message);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        if (callback != null) {
                            // Unlike success, errors are delivered on whatever thread the SDK uses
                            // for this callback.
                            callback.onError(new ImException(i, s), s);
                        }
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
                // 先返回缓存中的联系人，同步完成后再通过回调返回
                return WxImUserFactory.createDBContacts(contactService.getContactsFromCache());
            }
        } else if (ImUser.UserType._TYPE_TRIBE.equals(userType)) {
            // After the server fetch succeeds, the tribe list is read again from the tribe
            // service's local store and converted, so the callback sees the refreshed local copy.
            imCore.getTribeService().getAllTribesFromServer(new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    if (callback != null) {
                        callback.onSuccess(WxImUserFactory.createTribes(imCore.getTribeService().getAllTribes()));
                    }
                }

                @Override
                public void onError(int code, String s) {

                }

                @Override
                public void onProgress(int i) {

                }
            });
            // The immediate return value is the local tribe list as it stood before the server
            // fetch finished.
            return WxImUserFactory.createTribes(imCore.getTribeService().getAllTribes());
        }
        return null;
    }

    /**
     * Wraps the single user as an app contact, keyed by its own id and app key, and asks the SDK
     * for its cross-app profile.
     */
    @Override
    public void fetchImUser(final ImUser user, final ImCallback<List<ImUser>> callback) {
        // 从服务端拉取资料
        IWxCallback profileCallback = new IWxCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    callback.onError(new ImException(errCode, description), description);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object... result) {
                // An empty or null SDK result is reported as a success with a null list rather
                // than as an error.
                if (result == null || result.length == 0) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    return;
                }
                // The first SDK result is assumed to be a List of profile objects. If that list is
                // null or empty, the callback receives nothing.
                List profiles = (List) result[0];
                if (profiles != null && profiles.size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(WxImUserFactory.createYWProfileInfos(profiles));
                    }
                }
            }
        };
        List<IYWContact> contactList = new ArrayList<IYWContact>();
        // Uses user.getAppKey(), unlike addUser and deleteUser, which use the global app key from
        // ImContextFactory.
        IYWContact contact = YWContactFactory.createAPPContact(user.getId(), user.getAppKey());
        contactList.add(contact);
        getOpenImContext().getImCore().getContactService().fetchCrossUserProfile(contactList, profileCallback);
    }

    @Override
    public void fetchImUserProfile(List<ImUser> users, final ImCallback<List<ImUser>> callback) {
        // Null or empty input skips the SDK call and synchronously returns the same (possibly
        // null) list to the callback as a success.
        if (users == null || users.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(users);
            }
            return;
        }

        // Only ids are sent, in the order of users, and the SDK call carries no app key.
        ArrayList<String> userIds = new ArrayList<>(users.size());
        for (ImUser imUser : users) {
            userIds.add(imUser.getId());
        }

        getOpenImContext().getImCore().getContactService().fetchUserProfiles(userIds, new IWxCallback() {

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    // The ImException message is a fixed text, and the SDK's own description goes
                    // in the second argument.
                    callback.onError(new ImException(i, "fetchImUserProfile error"), s);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object... objects) {
                ArrayList tmp = null;
                // A first result that is not an ArrayList, for example another List type, is
                // treated the same as an empty result.
                if (objects != null && objects.length > 0 && objects[0] instanceof ArrayList) {
                    tmp = (ArrayList) objects[0];
                }
                if (tmp == null || tmp.isEmpty()) {
                    // When no profiles come back, the callback receives neither success nor error.
                    return;
                }
                List<ImUser> result = WxImUserFactory.createYWProfileInfos(tmp);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void addUser(final ImUser user, String verifyMessage, final ImCallback callback) {
        // A null user is reported through onError with code 0 before any SDK call; with a null
        // callback, the call simply returns.
        if (user == null) {
            if (callback != null) {
                callback.onError(new ImException(0, "user cannot null"), "user cannot null");
            }
            return;
        }
        IWxCallback addCallback = new IWxCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(final int errCode, final String description) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // The SDK description is carried by the WxImException, and the second
                            // argument is the generic text from formatErrorInfo("add User").
                            callback.onError(new WxImException(errCode, description), formatErrorInfo("add User"));
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final Object... results) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners are told of state 3 before the caller's callback runs, both
                        // inside the same posted Runnable.
                        notifyUserStateChanged(user.getId(), 3);
                        if (callback != null) {
                            callback.onSuccess(results);
                        }
                    }
                });
            }
        };
        // A null profile passes a null reason to the SDK; otherwise the remark is forwarded
        // unchanged.
        String reason = user.getUserProfile() != null ? user.getUserProfile().getRemark() : null;
        getOpenImContext().getImCore().getContactService().addContact(user.getId(), ImContextFactory.getAppKey(), reason, verifyMessage,
                addCallback);
    }

    @Override
    public void addUserNeedVerify(Object contactInfo, String text, ImCallback imCallback) {
        // Delegates with isNeedVerfiy true, which selects the needVerify add type.
        addUserVerifyOrQuestion(contactInfo, text, imCallback, true);
    }

    @Override
    public void addUserAnswerQuestion(Object contactInfo, String text, ImCallback imCallback) {
        // Delegates with isNeedVerfiy false, which selects the answerQuestion add type; text is
        // passed in the same position as for verification.
        addUserVerifyOrQuestion(contactInfo, text, imCallback, false);
    }

    /**
     * contactInfo must be a Contact, otherwise the cast below throws ClassCastException. imCallback is
     * used without a null check, so it must not be null. isNeedVerfiy picks needVerify when true
     * and answerQuestion when false.
     */
    private void addUserVerifyOrQuestion(Object contactInfo, final String text, final ImCallback imCallback, boolean isNeedVerfiy) {
        IWxCallback addCallback = new IWxCallback() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(final int errCode, final String description) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        imCallback.onError(new WxImException(errCode, description), formatErrorInfo("add User"));
                    }
                });
            }

            @Override
            public void onSuccess(final Object... results) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        imCallback.onSuccess(results);
                    }
                });
            }
        };
        Contact contact = (Contact) contactInfo;
        if (isNeedVerfiy) {
            // Goes through the WX contact manager with the Contact object itself rather than
            // through IYWContactService; the second argument is always null here.
            getOpenImContext().getImCore().getWXContactManager().addContact(contact, null, text, addCallback, WXType.WXAddContactType.needVerify);
        } else {
            getOpenImContext().getImCore().getWXContactManager().addContact(contact, null, text, addCallback, WXType.WXAddContactType.answerQuestion);
        }

    }

    @Override
    public void receiveUser(final String definitelyId, boolean agree, String reason, final ImCallback callback) {
        IWxCallback agreeCallback = new IWxCallback() {

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errCode, String description) {
                callback.onError(new WxImException(errCode, description), formatErrorInfo("receiveUser"));
            }

            @Override
            public void onSuccess(Object... results) {
                // The raw SDK result array is passed on without conversion.
                callback.onSuccess(results);
            }
        };
        getOpenImContext().getImCore().getContactService().ackAddContact(definitelyId, ImContextFactory.getAppKey(), agree, reason, agreeCallback);
    }

    @Override
    public void deleteUser(final String targetLoginId, final ImCallback callback) {
        IWxCallback delCallback = new IWxCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    callback.onError(new WxImException(errCode, description), formatErrorInfo("deleteUser"));
                }
            }

            @Override
            public void onSuccess(Object... results) {
                // An empty or null result array means neither the state listeners nor the callback
                // are notified.
                if (results != null && results.length > 0) {
                    // The first result must be an IYWContact; any other type throws
                    // ClassCastException inside the SDK callback.
                    IYWContact contact = (IYWContact) results[0];
                    notifyUserStateChanged(targetLoginId, 4);
                    if (callback != null) {
                        callback.onSuccess(WxImUserFactory.createContact(contact));
                    }
                }
            }
        };
        getOpenImContext().getImCore().getContactService().delContact(targetLoginId, ImContextFactory.getAppKey(), delCallback);
    }

    @Override
    public void updateUser(final ImUser user, final ImCallback callback) {
        IWxCallback updateCallback = new IWxCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errCode, String description) {
                callback.onError(new WxImException(errCode, description), formatErrorInfo("updateUser"));
            }

            @Override
            public void onSuccess(Object... results) {
                // Like receiveUser, this returns the SDK's raw result array rather than converted
                // users.
                callback.onSuccess(results);
            }
        };
        getOpenImContext().getImCore().getContactService().chgContactRemark(user.getId(), ImContextFactory.getAppKey(),
                user.getUserProfile().getRemark(), updateCallback);
    }

    @Override
    public void blockUser(final String targetLoginId, final ImCallback callback) {
        IWxCallback blockCallback = new IWxCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    callback.onError(new WxImException(errCode, description), formatErrorInfo("blockUser"));
                }
            }

            @Override
            public void onSuccess(Object... results) {
                // State 1 is sent to listeners before results[0] is read, so listeners are told
                // even if the result array turns out to be empty.
                notifyUserStateChanged(targetLoginId, 1);
                IYWContact contact = (IYWContact) results[0];
                if (callback != null) {
                    callback.onSuccess(WxImUserFactory.createContact(contact));
                }
            }
        };
        getOpenImContext().getImCore().getContactService().addBlackContact(targetLoginId, ImContextFactory.getAppKey(), blockCallback);
    }

    @Override
    public void addUserStateChangedListener(ImUserStateChangedListener imUserStateChangedListener) {
        mImUserStateChangedListeners.add(imUserStateChangedListener);
    }

    @Override
    public void removeUserStateChangedListener(ImUserStateChangedListener imUserStateChangedListener) {
        mImUserStateChangedListeners.remove(imUserStateChangedListener);
    }

    /**
     * Calls listeners in insertion order on the thread that reports the SDK result. In this class,
     * state is 1 for block, 2 for unblock, 3 for add and 4 for delete.
     */
    private void notifyUserStateChanged(String uid, int state) {
        for (int i = 0; i < mImUserStateChangedListeners.size(); i++) {
            mImUserStateChangedListeners.get(i).onUserStateChanged(uid, state);
        }
    }
    @Override
    public void unblockUser(final String targetLoginId, final ImCallback callback) {

        IWxCallback unBlockCallback = new IWxCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    callback.onError(new WxImException(errCode, description), formatErrorInfo("unblockUser"));
                }
            }

            @Override
            public void onSuccess(Object... results) {
                notifyUserStateChanged(targetLoginId, 2);
                if (callback != null) {
                    callback.onSuccess(WxImUserFactory.createContact((IYWContact) results[0]));
                }
            }
        };
        getOpenImContext().getImCore().getContactService().removeBlackContact(targetLoginId, ImContextFactory.getAppKey(), unBlockCallback);
    }

    @Override
    public boolean isBlockContactInLocal(String targetContactId) {
        YWIMCore imCore = getOpenImContext().getImCore();
        if (imCore != null) {
            return imCore.getContactService().isBlackContact(targetContactId,
                    ImContextFactory.getAppKey());
        }
        return false;
    }

    @Override
    public void listBlockAll(final ImCallback<ArrayList<ImUser>> callback) {
        IWxCallback listCallback = new IWxCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    callback.onError(new WxImException(errCode, description), formatErrorInfo("listBlockAll"));
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object... results) {
                if (callback != null) {
                    // Reading results[0] sits inside the callback null check, so a null callback
                    // skips the cast and the conversion entirely.
                    List<IYWContact> tmps = (List<IYWContact>) results[0];
                    ArrayList<ImUser> result = new ArrayList<ImUser>();

                    if (tmps != null && tmps.size() > 0) {
                        for (IYWContact tmp : tmps) {
                            result.add(WxImUserFactory.createContact(tmp));
                        }
                    }
                    callback.onSuccess(result);
                }
            }
        };
        getOpenImContext().getImCore().getContactService().syncBlackContacts(listCallback);
    }

    @Override
    public void getTribeMembersFormLocal(String tribeId, final ImCallback<List<ImUser>> callback) {
        getOpenImContext().getImCore().getTribeService().getMembers(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (callback != null) {
                    List<ImUser> usrs = new ArrayList<ImUser>();
                    // A first result that is not a List produces an empty member list instead of
                    // an error.
                    if (result[0] instanceof List) {
                        usrs = WxImUserFactory.createTribeContacts((List) result[0]);
                    }
                    callback.onSuccess(usrs);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(new WxImException(code, error), "getTribeMembersFormLocal failed");
                }
            }

            @Override
            public void onProgress(int i) {

            }
        }, Long.parseLong(tribeId));
    }

    @Override
    public void getTribeMembersFromServer(final String tribeId, final ImCallback<List<ImUser>> callback) {
        YWIMCore imCore = getOpenImContext().getImCore();
        // With no IM core, the caller gets a plain Exception with the text "ImCore Null" instead
        // of a NullPointerException.
        if (imCore == null) {
            if (callback != null) {
                callback.onError(new Exception("ImCore Null"), "ImCore Null");
            }
            return;
        }

        imCore.getTribeService().getMembersFromServer(new IWxCallback() {
            @Override
            public void onSuccess(final Object... objects) {
                // An empty or null result ends the call without notifying the callback.
                if (objects == null || objects.length == 0) {
                    return;
                }

                if (callback != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            List<ImUser> users = new ArrayList<ImUser>();
                            if (objects[0] instanceof List) {
                                users = WxImUserFactory.createTribeContacts((List) objects[0]);
                            }
                            callback.onSuccess(users);
                        }
                    });
                }
            }

            @Override
            public void onError(final int i, final String s) {
                if (callback != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new WxImException(i, s), "getTribeMembersFromServer failed");
                        }
                    });
                }
            }

            @Override
            public void onProgress(int i) {

            }
        }, Long.parseLong(tribeId));
    }

    @Override
    public int getReceiveState(String targetId) {
        int flag = getOpenImContext().getImCore().getContactService()
                .getMsgRecFlagForContact(targetId, ImContextFactory.getAppKey());
        return flag;
    }

    @Override
    public List<ImGroup> getGroupList() {
        List<ImGroup> result;
        // When not logged in, an empty list is returned and the contact manager is not touched.
        if (!ImContextFactory.getInstance().with().isLogin()) {
            result = new ArrayList<ImGroup>();
        } else {
            result = WxImUserFactory.createGroups(getOpenImContext().getImCore().getWXContactManager().getGroupContacts());
        }
        return result;
    }

    @Override
    public void addContactListener(ImCallback callback) {
        if (mContactCacheUpdateListener == null) {
            mContactCacheUpdateListener = new IYWContactCacheUpdateListener() {

                @Override
                public void onFriendCacheUpdate(String userId, String descr) {
                    if (mContactListeners.size() > 0) {
                        // Iterates over a copy, so a callback may add or remove listeners while
                        // being notified without a ConcurrentModificationException.
                        Set<ImCallback> tmpListeners = new HashSet<ImCallback>(mContactListeners);
                        for (ImCallback listener : tmpListeners) {
                            if (listener != null) {
                                listener.onSuccess(userId);
                            }
                        }
                    }
                }
            };
        }
        YWIMCore imCore = getOpenImContext().getImCore();
        if (imCore != null) {
            imCore.getContactService().addContactCacheUpdateListener(mContactCacheUpdateListener);
        }
        // A null callback still creates and registers the shared SDK listener, but nothing is
        // added to the set.
        if (callback != null) {
            mContactListeners.add(callback);
        }
    }

    @Override
    public void removeContactListener(ImCallback callback) {
        mContactListeners.remove(callback);
    }

    /**
     * Builds the generic text used as the second onError argument, for example "blockUser" becomes
     * "Query ContactsService blockUser Failed".
     */
    private String formatErrorInfo(String item) {
        return String.format("Query ContactsService %s Failed", item);
    }

    @Override
    public void addImTribeListener(ImTribeListener imTribeListener) {
        if (imTribeListener == null) {
            return;
        }
        IYWTribeChangeListener listener = new WeakRefListener(imTribeListener);
        // The map entry is stored even when no IM core exists, in which case the wrapper is never
        // given to the SDK.
        mTribeListener.put(imTribeListener, listener);
        YWIMCore imCore = getOpenImContext().getImCore();
        if (imCore != null) {
            imCore.getTribeService().addTribeListener(listener);
        }
    }

    @Override
    public void removeImTribeListener(ImTribeListener imTribeListener) {
        if (imTribeListener == null) {
            return;
        }
        // Looks up and removes the wrapper created at add time, because the SDK only knows the
        // wrapper, not the app listener.
        IYWTribeChangeListener listener = mTribeListener.remove(imTribeListener);
        YWIMCore imCore = getOpenImContext().getImCore();
        if (imCore != null) {
            imCore.getTribeService().removeTribeListener(listener);
        }
    }

    @Override
    public void updateTribeReceiveState(final ImUser marketLike, final int state, final ImCallback callback) {
        // A null item or an empty id returns without any callback; so does a tribe missing from
        // the local store.
        if (marketLike == null || TextUtils.isEmpty(marketLike.getId())) {
            return;
        }
        YWIMCore imCore = getOpenImContext().getImCore();
        long tribeId = Long.parseLong(marketLike.getId());
        YWTribe tribe = imCore.getTribeService().getTribe(tribeId);
        if (tribe == null) {
            return;
        }
        IWxCallback wxCallback = new IWxCallback() {
            @Override
            public void onSuccess(Object... args) {
                if (callback != null) {
                    callback.onSuccess(args);
                }
            }

            @Override
            public void onError(int code, String info) {
                if (callback != null) {
                    callback.onError(new WxImException(code, info), "update tribe receive type failed");
                }
            }

            @Override
            public void onProgress(int process) {

            }
        };
        // State 0 blocks the tribe, 1 keeps receiving messages without alerts, and 2 unblocks. Any
        // other value makes no SDK call, and the callback is never invoked.
        switch (state) {
            case 0:
                imCore.getTribeService().blockTribe(tribe, wxCallback);
                break;

            case 1:
                imCore.getTribeService().receiveNotAlertTribeMsg(tribe, wxCallback);
                break;

            case 2:
                imCore.getTribeService().unblockTribe(tribe, wxCallback);
                break;
        }
    }

    @Override
    public void getTribeFromServer(String tribeId, final ImCallback<ImUser> callback) {
        YWIMCore imCore = getOpenImContext().getImCore();
        if (imCore == null) {
            if (callback != null) {
                callback.onError(new Exception("ImCore Null"), "ImCore Null");
            }
            return;
        }

        imCore.getTribeService().getTribeFromServer(new IWxCallback() {
            @Override
            public void onSuccess(final Object... objects) {
                // Results are dropped when the callback is null or the SDK returns nothing. The
                // first result must be a YWTribe, because the cast happens inside the posted
                // Runnable.
                if (callback != null && objects != null && objects.length > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(WxImUserFactory.createTribe((YWTribe) objects[0]));
                        }
                    });
                }
            }

            @Override
            public void onError(final int i, final String s) {
                if (callback != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new WxImException(i, s), "get tribe from server failed");
                        }
                    });
                }
            }

            @Override
            public void onProgress(int i) {

            }
        }, Long.parseLong(tribeId));
    }

    @Override
    public void ackAddContact(ImUser imUser, boolean agree, String reason, final ImCallback callback) {
        getOpenImContext().getImCore().getContactService().ackAddContact(imUser.getId(), imUser.getAppKey(), agree, reason, new IWxCallback() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    callback.onError(new ImException(i, s), s);
                }
            }

            @Override
            public void onSuccess(Object... objects) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    @Override
    public void updateContactSystemMessage(ImSystemMessage message) {
        WxImSystemMessage imMessage = (WxImSystemMessage) message;
        YWSystemMessage ywMessage;
        if (imMessage.getYWMessage() instanceof YWSystemMessage) {
            ywMessage = (YWSystemMessage) imMessage.getYWMessage();
        } else {
            YWMessage tmpMsg = imMessage.getYWMessage();
            ywMessage = new YWSystemMessage();
            ywMessage.setAuthorId(tmpMsg.getAuthorId());
            ywMessage.setMsgId(tmpMsg.getMsgId());
            ywMessage.setConversationId(tmpMsg.getConversationId());
            ywMessage.setSubType(tmpMsg.getSubType());
        }
        // If both flags are set, the ignored check runs second, so the sub type ends as 64 rather
        // than 16; with neither set, the original sub type is kept.
        if (message.isAccepted()) {
            ywMessage.setSubType(16);
        }
        if (message.isIgnored()) {
            ywMessage.setSubType(64);
        }
        getOpenImContext().getImCore().getContactService().updateContactSystemMessage(ywMessage);
    }

    @Override
    public void changeContactRemark(String userId, String appKey, String remark, final ImCallback callback) {
        YWIMCore imCore = getOpenImContext().getImCore();
        if (imCore == null) {
            if (callback != null) {
                callback.onError(new Exception("ImCore Null"), "ImCore Null");
            }
            return;
        }
        imCore.getContactService().chgContactRemark(userId, appKey, remark, new IWxCallback() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    callback.onError(new ImException(i, s), s);
                }
            }

            @Override
            public void onSuccess(Object... objects) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

}
