/*
 * Keeps one account's conversation rows and tag data, and keeps every registered page in step with
 * them. On the worker thread, start() resets the data when the account changes, registers for live
 * conversation events and may show the cached list. It then queues a tag read and requests the
 * first page. Pages, live events, contact updates and tag reloads all take the same path. They
 * change mAllConversations or the tag fields, call rebuildDisplay to filter and sort into
 * mDisplayConversations, and then notify. mAccountGeneration lets answers that arrive after
 * clearAccountInfo be dropped. Public getters may be called from any thread and return copies.
 */
package com.alibaba.hermes.im.conversationlist.presenter;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.track.base.model.TrackFrom;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.conversationlist.db.ConversationDatabaseManager;
import com.alibaba.hermes.im.conversationlist.model.CLConversationBizType;
import com.alibaba.hermes.im.conversationlist.model.CLMuteTagInfoModel;
import com.alibaba.hermes.im.conversationlist.model.CLTagConstants;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemBasicModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemContactModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModelBuyer;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.conversationlist.utils.ConversationListContentUtils;
import com.alibaba.hermes.im.conversationlist.utils.ConversationListReadStatusUtils;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.ConversationUpdateEvent;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.conversation.model.LoadConvResult;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.newcontact.db.dao.NTag;
import com.alibaba.newcontact.db.dao.NTagRelation;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the conversation list of the foreground account: the conversations loaded page by page from
 * the IM conversation service, the contact tags and their relations, and the archived contacts.
 * Pages and filters (conversation list, archive list, project page) listen to it; each kind of page
 * registers under its own type (1 main list, 2 archive, 3 project).
 * All work on the data runs on one background thread; listeners are called from that thread.
 */
public class ConversationListDataManager {

    /**
     * Log tag for ImLog output.
     */
    private static final String TAG = "ConversationListDataManager";

    /**
     * Page size asked of the conversation service.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Every registered listener gets every callback, whatever type it registered under; the type
     * only groups listeners for adding and removing.
     */
    public interface ConversationListDataManagerListener {

        void onTagRelationListChanged(Map<String, List<String>> tagRelationMap);

        void onTagListChanged(List<TagFilterItem> tagList);

        void onTabListChanged(CLMuteTagInfoModel tabList);

        void onGGSTabListChanged(boolean isTabGgs);

        void onTabConversationListChanged(List<ConversationListNewModel> synList);

        void onConversationListDataChanged(Map<String, ConversationListNewModel> synMap);

        void onArchiveListChanged(int count);

        void onConversationListLoadComplete();
    }

    private static final class Holder {
        private static final ConversationListDataManager INSTANCE = new ConversationListDataManager();
    }

    public static ConversationListDataManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * One daemon thread runs every task that changes the data, so tasks never overlap. As a daemon
     * thread it does not keep the process alive.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ConversationListData");
        t.setDaemon(true);
        return t;
    });

    /**
     * Registration type to its listeners; guarded by synchronized(mListeners), and each list is a
     * CopyOnWriteArrayList.
     */
    private final Map<Integer, List<ConversationListDataManagerListener>> mListeners = new HashMap<>();

    /**
     * Every loaded conversation of the account, by conversation id.
     */
    private final Map<String, ConversationListNewModel> mAllConversations = Collections.synchronizedMap(new HashMap<>());
    /**
     * What the list shows: the loaded conversations that pass the tag filter, pinned first and then
     * newest first.
     */
    private volatile Map<String, ConversationListNewModel> mDisplayConversations = new LinkedHashMap<>();

    /**
     * Tag filter items in the order the contact data gives them. Their selected flags are the
     * filter rebuildDisplay applies, and fetchTagInfo carries them over by tag id. This class only
     * replaces the list whole.
     */
    private volatile List<TagFilterItem> mTagList = new ArrayList<>();
    /**
     * Contact ali id to the ids of the tags put on it.
     */
    private volatile Map<String, List<String>> mTagRelations = new HashMap<>();
    /**
     * Contacts that carry an archive tag. Used to sum the archive unread count and returned by
     * getArchiveAliIds.
     */
    private volatile Set<String> mArchiveAliIds = new HashSet<>();

    /**
     * Account whose data is held; null before the first start and after clearAccountInfo.
     */
    @Nullable
    private volatile String mSelfAliId;
    /**
     * Modify time of the oldest conversation loaded so far; a load-more passes it so the service
     * continues after it.
     */
    private volatile long mCursor = LoadConvParam.CURSOR_BEGIN;
    /**
     * True when the last page came back full, so another page may exist.
     */
    private volatile boolean mHasMore;
    /**
     * Set to the opposite of mHasMore after each page.
     */
    private volatile boolean mAllConvLoadFinished;
    /**
     * Each running flag is set when a request goes out and cleared on its answer or error; a
     * load-more is refused while its flag is set.
     */
    private volatile boolean mLoadMoreRunning;
    private volatile boolean mRefreshRunning;
    /**
     * Set once a page or the cached list has been shown; fetchConversationList then gives a newly
     * created page the data at once.
     */
    private volatile boolean mFirstScreenFinished;
    /**
     * Set only when a page arrives, together with mFirstScreenFinished; the cached list does not
     * set it.
     */
    private volatile boolean mAllProfileFinished;
    /**
     * clearAccountInfo bumps this counter and each page request captures it. For example, a
     * request sent at 3 whose answer arrives after a logout made it 4 is dropped in onPageLoaded.
     */
    private final AtomicInteger mAccountGeneration = new AtomicInteger();

    /**
     * Account whose conversation service holds mConversationListener, or null when it is
     * registered nowhere; only read and written on the worker.
     */
    @Nullable
    private String mConversationListenerAliId;
    /**
     * Called on the IM service's thread; it only queues non-empty batches onto the worker, so the
     * data is changed there alone.
     */
    private final ImCallback<List<ConversationUpdateEvent>> mConversationListener = new ImCallback<List<ConversationUpdateEvent>>() {
        @Override
        public void onSuccess(@Nullable List<ConversationUpdateEvent> events) {
            if (events == null || events.isEmpty()) {
                return;
            }
            mWorker.execute(() -> applyConversationEvents(events));
        }

        @Override
        public void onError(Throwable error, String description) {
            // Errors are only logged in debug builds; the listener stays registered.
            if (ImLog.debug()) {
                ImLog.dConv(TAG, "conversation listener error: " + description);
            }
        }
    };

    private ConversationListDataManager() {
    }

    // ---------------------------------------------------------------- account

    public void start(String selfAliId, @Nullable TrackFrom trackFrom) {
        // Passes fromAccountLoad as false, so the cache is shown only when nothing is loaded yet.
        start(selfAliId, false, trackFrom);
    }

    /**
     * Prepares the list of an account: shows the cached list first, then loads the first page.
     *
     * @param fromAccountLoad true when the start comes right after the account finished loading, so
     *                        the cached list is shown before the service answers.
     */
    public void start(String selfAliId, boolean fromAccountLoad, @Nullable TrackFrom trackFrom) {
        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }
        mWorker.execute(() -> {
            // An account switch clears the old rows before the new id is set, so rows of two
            // accounts never mix.
            if (!TextUtils.equals(selfAliId, mSelfAliId)) {
                resetAccountData();
                mSelfAliId = selfAliId;
            }
            registerListenersInner(selfAliId);
            // loadFromCache drops the cache itself if a page reaches the list first.
            if (fromAccountLoad || mAllConversations.isEmpty()) {
                loadFromCache(selfAliId);
            }
        });
        // fetchTagInfo reads mSelfAliId on the worker, so it must be queued after the task above
        // sets it. The page request below carries the id in its param and goes out at once from
        // the caller's thread.
        fetchTagInfo();
        fetchConversationList(new LoadConvParam.Builder().selfAliId(selfAliId).build(), false, trackFrom);
    }

    /**
     * Listens to the account's conversation changes, so new and updated conversations reach the list
     * without a reload.
     */
    public void registerListeners(String selfAliId) {
        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }
        mWorker.execute(() -> {
            if (!TextUtils.equals(selfAliId, mSelfAliId)) {
                resetAccountData();
                mSelfAliId = selfAliId;
            }
            registerListenersInner(selfAliId);
        });
    }

    private void registerListenersInner(String selfAliId) {
        // Nothing is done when this account is already registered. Otherwise the previous
        // registration is removed first, so the listener is registered under at most one account.
        if (TextUtils.equals(mConversationListenerAliId, selfAliId)) {
            return;
        }
        unregisterConversationListener();
        ImEngine.withAliId(selfAliId).getImConversationService().addConversationListener(mConversationListener);
        mConversationListenerAliId = selfAliId;
    }

    private void unregisterConversationListener() {
        if (mConversationListenerAliId != null) {
            ImEngine.withAliId(mConversationListenerAliId).getImConversationService()
                    .removeConversationListener(mConversationListener);
            mConversationListenerAliId = null;
        }
    }

    /**
     * Forgets everything of the current account (after a logout or an account switch).
     */
    public void clearAccountInfo() {
        // Bumped at once on the caller's thread, not in the task below. A page answer already
        // queued before the reset is then dropped by its generation check.
        mAccountGeneration.incrementAndGet();
        mWorker.execute(() -> {
            unregisterConversationListener();
            resetAccountData();
            mSelfAliId = null;
        });
    }

    /**
     * Clears data and flags only; listeners, mAccountGeneration and the service registration stay,
     * and callers set mSelfAliId themselves.
     */
    private void resetAccountData() {
        mAllConversations.clear();
        mDisplayConversations = new LinkedHashMap<>();
        mTagList = new ArrayList<>();
        mTagRelations = new HashMap<>();
        mArchiveAliIds = new HashSet<>();
        mCursor = LoadConvParam.CURSOR_BEGIN;
        mHasMore = false;
        mAllConvLoadFinished = false;
        mLoadMoreRunning = false;
        mRefreshRunning = false;
        mFirstScreenFinished = false;
        mAllProfileFinished = false;
    }

    // ---------------------------------------------------------------- listeners

    public void addConversationListDataManagerListener(@Nullable ConversationListDataManagerListener listener, int type) {
        // Null is ignored, and so is a second add of the same listener under the same type. A
        // listener added under two types hears each notification twice.
        if (listener == null) {
            return;
        }
        synchronized (mListeners) {
            List<ConversationListDataManagerListener> list = mListeners.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                mListeners.put(type, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void removeConversationListDataManagerListener(@Nullable ConversationListDataManagerListener listener, int type) {
        if (listener == null) {
            return;
        }
        synchronized (mListeners) {
            List<ConversationListDataManagerListener> list = mListeners.get(type);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /**
     * Snapshot taken under the lock, so callbacks run outside it; a listener added during a
     * notification hears from the next one.
     */
    private List<ConversationListDataManagerListener> allListeners() {
        List<ConversationListDataManagerListener> all = new ArrayList<>();
        synchronized (mListeners) {
            for (List<ConversationListDataManagerListener> list : mListeners.values()) {
                all.addAll(list);
            }
        }
        return all;
    }

    // ---------------------------------------------------------------- conversations

    /**
     * Loads a page of conversations: the first page for a plain or refresh load, the page after the
     * last one for a load-more.
     */
    public void fetchConversationList(@NonNull LoadConvParam param, boolean isViewCreate, @Nullable TrackFrom trackFrom) {
        // The account in param wins; otherwise the current account is used, and with neither
        // nothing is loaded.
        String selfAliId = !TextUtils.isEmpty(param.getSelfAliId()) ? param.getSelfAliId() : mSelfAliId;
        if (TextUtils.isEmpty(selfAliId)) {
            return;
        }
        // A load-more is refused while one runs or after a short page; it continues from mCursor.
        // A refresh is sent whatever the flags say and restarts from the first page.
        if (param.isLoadMore()) {
            if (mLoadMoreRunning || !mHasMore) {
                return;
            }
            mLoadMoreRunning = true;
            param.updateCursor(mCursor);
        } else {
            mRefreshRunning = true;
            mCursor = LoadConvParam.CURSOR_BEGIN;
        }
        final boolean loadMore = param.isLoadMore();
        // Captured before the request, so onPageLoaded can tell whether the account was cleared
        // meanwhile.
        final int generation = mAccountGeneration.get();
        if (isViewCreate && mFirstScreenFinished) {
            // A page created after the data is there gets it at once.
            mWorker.execute(this::notifyConversationsChanged);
        }
        // The service answers on its own thread; the answer is copied there and handled on the
        // worker.
        ImEngine.withAliId(selfAliId).getImConversationService().listConversations(param, new ImCallback<LoadConvResult>() {
            @Override
            public void onSuccess(@Nullable LoadConvResult result) {
                // A null result or list becomes an empty page, which sets mHasMore to false in
                // onPageLoaded.
                List<ImConversation> conversations = result != null && result.conversations != null
                        ? new ArrayList<>(result.conversations) : new ArrayList<>();
                mWorker.execute(() -> onPageLoaded(selfAliId, conversations, loadMore, param.getCount(), generation));
            }

            @Override
            public void onError(Throwable error, String description) {
                if (ImLog.debug()) {
                    ImLog.dConv(TAG, "listConversations error: " + description);
                }
                // Even on error the running flag is cleared and load-complete is sent, so pages
                // can end their loading state.
                mWorker.execute(() -> {
                    if (loadMore) {
                        mLoadMoreRunning = false;
                    } else {
                        mRefreshRunning = false;
                    }
                    notifyLoadComplete();
                });
            }
        }, trackFrom);
    }

    private void onPageLoaded(String selfAliId, List<ImConversation> conversations, boolean loadMore, int pageSize,
                              int generation) {
        // A page is dropped when the generation moved, or when another account is now held. With
        // no account held and the same generation, the page's account is adopted below.
        if (generation != mAccountGeneration.get()
                || (!TextUtils.equals(selfAliId, mSelfAliId) && mSelfAliId != null)) {
            // The account changed while the page was loading.
            return;
        }
        mSelfAliId = selfAliId;
        // A first or refresh page replaces every loaded row; a load-more page adds to them.
        if (!loadMore) {
            mAllConversations.clear();
        }
        long oldestTime = Long.MAX_VALUE;
        for (ImConversation conversation : conversations) {
            ConversationListNewModel model = buildModel(selfAliId, conversation);
            if (model == null) {
                continue;
            }
            mAllConversations.put(conversation.getId(), model);
            oldestTime = Math.min(oldestTime, conversation.getModifyTime());
        }
        // The page is full when it has at least the asked count, or 100 when the param asks for 0
        // or less. With 100 asked, 100 rows mean more may follow, and 37 mean the end.
        // Conversations that buildModel skips still count.
        int expected = pageSize > 0 ? pageSize : PAGE_SIZE;
        mHasMore = conversations.size() >= expected;
        mAllConvLoadFinished = !mHasMore;
        // An empty page leaves the cursor where it was.
        if (oldestTime != Long.MAX_VALUE) {
            mCursor = oldestTime;
        }
        if (loadMore) {
            mLoadMoreRunning = false;
        } else {
            mRefreshRunning = false;
        }
        mFirstScreenFinished = true;
        mAllProfileFinished = true;
        // The display is rebuilt before the listeners hear of it. Only the displayed rows are
        // saved to the cache, filtered and sorted, so a tag filter active now narrows the cached
        // list.
        rebuildDisplay();
        notifyConversationsChanged();
        notifyLoadComplete();
        ConversationDatabaseManager.getInstance().saveConversationList(selfAliId,
                new ArrayList<>(mDisplayConversations.values()));
    }

    private void loadFromCache(String selfAliId) {
        // The cache answers on its own thread, so the rows are merged on the worker.
        ConversationDatabaseManager.getInstance().getConversationListFromCache(selfAliId, (list, error) -> {
            if (list == null || list.isEmpty()) {
                return;
            }
            mWorker.execute(() -> {
                // Dropped if the account changed or a page already filled the list, so cached rows
                // never overwrite loaded ones.
                if (!TextUtils.equals(selfAliId, mSelfAliId) || !mAllConversations.isEmpty()) {
                    return;
                }
                for (ConversationListNewModel model : list) {
                    ConversationListItemBasicModel basic = model.getConversationListItemBasicModel();
                    if (basic != null && basic.getcId() != null) {
                        mAllConversations.put(basic.getcId(), model);
                    }
                }
                mFirstScreenFinished = true;
                rebuildDisplay();
                notifyConversationsChanged();
            });
        });
    }

    private void applyConversationEvents(List<ConversationUpdateEvent> events) {
        String selfAliId = mSelfAliId;
        if (selfAliId == null) {
            return;
        }
        boolean changed = false;
        for (ConversationUpdateEvent event : events) {
            // Events of other accounts are ignored.
            if (event == null || !TextUtils.equals(selfAliId, event.selfAliId)) {
                continue;
            }
            if (event.type == ConversationUpdateEvent.TYPE_REMOVE) {
                // Counts as a change only when a row was really removed.
                changed |= mAllConversations.remove(event.conversationId) != null;
            } else if (event.conversation != null) {
                ConversationListNewModel model = buildModel(selfAliId, event.conversation);
                if (model != null) {
                    mAllConversations.put(event.conversation.getId(), model);
                    changed = true;
                }
            }
        }
        // The display is rebuilt and the listeners are told only when at least one row changed.
        if (changed) {
            rebuildDisplay();
            notifyConversationsChanged();
        }
    }

    @Nullable
    private ConversationListNewModel buildModel(String selfAliId, @Nullable ImConversation conversation) {
        // Null means the conversation has no id; callers skip it.
        if (conversation == null || TextUtils.isEmpty(conversation.getId())) {
            return null;
        }
        ImUser user = conversation.getUser();
        String targetAliId = conversation.getTargetAliId();
        boolean isTribe = conversation.getConversationType() == ImConversation.ImConversationType.Tribe;
        ImMessage lastMessage = conversation.getLatestMessage();
        CharSequence content = "";
        // The login id comes from the user even for a group and is used to build the last-message
        // text.
        String loginId = user != null ? user.getLoginId() : null;
        Context context = SourcingBase.getInstance().getApplicationContext();
        // The text stays empty when there is no last message or no application context.
        if (lastMessage != null && context != null) {
            content = ConversationListContentUtils.getLastMessageContent(lastMessage, loginId, context);
        }
        ConversationListItemBasicModel basic = new ConversationListItemBasicModel(conversation.getId(), selfAliId,
                targetAliId, conversation.getModifyTime(), conversation.getLastMsgSendTime(), conversation.isTop(),
                conversation.isMute(), isTribe, conversation.getUnreadNum(), conversation.getDraftContent(), content,
                ConversationListReadStatusUtils.getReadStatusIconPath(false, conversation), lastMessage, null);

        String nickName = null;
        String avatarUrl = null;
        String companyName = null;
        boolean block = false;
        boolean friend = false;
        // A group takes its name and icon from its tribe profile; a one-to-one chat takes them
        // from the user and its profile. Company, block and friend are only set for one-to-one
        // rows.
        if (isTribe && conversation.getTribeProfile() != null) {
            nickName = conversation.getTribeProfile().getTitle();
            avatarUrl = conversation.getTribeProfile().getIcon();
        } else if (user != null) {
            nickName = user.getDisplayName();
            ImUserProfile profile = user.getUserProfile();
            if (profile != null) {
                avatarUrl = profile.getAvatar();
                companyName = profile.getCompanyName();
            }
            block = user.isBlock();
            friend = user.isFriend();
        }
        ConversationListItemContactModel contact = new ConversationListItemContactModel(nickName, avatarUrl,
                companyName, loginId, block, friend);

        // Every row built here is a buyer row, typed as group or one-to-one.
        ConversationListNewModelBuyer model = new ConversationListNewModelBuyer();
        model.setImConversation(conversation);
        model.setConversationListItemBasicModel(basic);
        model.setConversationListItemContactModel(contact);
        model.setBizType(isTribe ? CLConversationBizType.CLConversationTypeTribe : CLConversationBizType.CLConversationTypeP2P);
        return model;
    }

    /**
     * Contact profiles changed: the rows of those contacts take the new name, avatar and company.
     */
    public void contactUpdate(@Nullable Map<String, NContact> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        // The caller's map is copied before the hand-off, so later changes to it do not reach the
        // worker.
        Map<String, NContact> copy = new HashMap<>(contacts);
        mWorker.execute(() -> {
            boolean changed = false;
            for (ConversationListNewModel model : mAllConversations.values()) {
                ConversationListItemBasicModel basic = model.getConversationListItemBasicModel();
                ConversationListItemContactModel contactModel = model.getConversationListItemContactModel();
                // Group rows are never updated; rows match contacts by target ali id.
                if (basic == null || contactModel == null || basic.isTribe()) {
                    continue;
                }
                NContact contact = copy.get(basic.getTargetAliId());
                if (contact == null) {
                    continue;
                }
                // Empty name, avatar or company values keep the old ones; the friend flag is
                // always taken. A matched contact counts as a change even if nothing differs.
                String name = contactName(contact);
                if (!TextUtils.isEmpty(name)) {
                    contactModel.setNickName(name);
                }
                if (!TextUtils.isEmpty(contact.getAvatarUrl())) {
                    contactModel.setAvatarUrl(contact.getAvatarUrl());
                }
                if (!TextUtils.isEmpty(contact.getCompanyName())) {
                    contactModel.setCompanyName(contact.getCompanyName());
                }
                contactModel.setFriend(contact.isFriend());
                changed = true;
            }
            if (changed) {
                rebuildDisplay();
                notifyConversationsChanged();
            }
        });
    }

    @Nullable
    private static String contactName(NContact contact) {
        // "Ann" and "Lee" give "Ann Lee"; only "Ann" gives "Ann"; otherwise the last name is
        // returned as it is, which may be null or empty, and the caller ignores an empty name.
        String first = contact.getFirstName();
        String last = contact.getLastName();
        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(last)) {
            return first + " " + last;
        }
        return !TextUtils.isEmpty(first) ? first : last;
    }

    /**
     * Marks every loaded conversation as read.
     */
    public void clearAllUnread() {
        // Changes the loaded rows only; no call goes to the conversation service here.
        mWorker.execute(() -> {
            for (ConversationListNewModel model : mAllConversations.values()) {
                ConversationListItemBasicModel basic = model.getConversationListItemBasicModel();
                if (basic != null) {
                    basic.setUnreadCount(0);
                }
            }
            rebuildDisplay();
            notifyConversationsChanged();
        });
    }

    /**
     * The next load starts again from the first page.
     */
    public void clearCurrentPage() {
        // With mHasMore false, each load-more is refused until a full page arrives again.
        mCursor = LoadConvParam.CURSOR_BEGIN;
        mHasMore = false;
    }

    /**
     * Filters the list again with the current tag selection and tells the listeners.
     *
     * @param newMap  conversations to add or replace before filtering; null keeps the loaded ones.
     * @param notify  whether the listeners hear of the new list.
     */
    public void filterConversation(@Nullable Map<String, ConversationListNewModel> newMap, boolean notify) {
        // Copied on the caller's thread before the hand-off.
        Map<String, ConversationListNewModel> copy = newMap != null ? new HashMap<>(newMap) : null;
        mWorker.execute(() -> {
            if (copy != null) {
                // Rows replace loaded ones with the same conversation id.
                mAllConversations.putAll(copy);
            }
            rebuildDisplay();
            if (notify) {
                notifyConversationsChanged();
            }
        });
    }

    /**
     * With no tag selected, every row is kept. With some selected, a row stays only if its target
     * carries at least one of them, so a target without tags is dropped. Pinned rows come first,
     * then newer before older. Pinned at 5 and unpinned at 9 and 7 give the order 5, 9, 7. The map
     * is replaced whole, so readers of the old one are not disturbed.
     */
    private void rebuildDisplay() {
        Set<String> selectedTagIds = new HashSet<>();
        for (TagFilterItem item : mTagList) {
            if (item.isSelected() && item.getTagId() != null) {
                selectedTagIds.add(item.getTagId());
            }
        }
        List<ConversationListNewModel> rows = new ArrayList<>();
        for (ConversationListNewModel model : mAllConversations.values()) {
            ConversationListItemBasicModel basic = model.getConversationListItemBasicModel();
            // Rows without a basic model are never shown.
            if (basic == null) {
                continue;
            }
            if (!selectedTagIds.isEmpty()) {
                List<String> tags = mTagRelations.get(basic.getTargetAliId());
                if (tags == null || Collections.disjoint(tags, selectedTagIds)) {
                    continue;
                }
            }
            rows.add(model);
        }
        Collections.sort(rows, (a, b) -> {
            ConversationListItemBasicModel ba = a.getConversationListItemBasicModel();
            ConversationListItemBasicModel bb = b.getConversationListItemBasicModel();
            boolean topA = Boolean.TRUE.equals(ba.getTop());
            boolean topB = Boolean.TRUE.equals(bb.getTop());
            if (topA != topB) {
                return topA ? -1 : 1;
            }
            return Long.compare(bb.getLatestTimeStamp(), ba.getLatestTimeStamp());
        });
        Map<String, ConversationListNewModel> display = new LinkedHashMap<>();
        for (ConversationListNewModel row : rows) {
            display.put(row.getConversationListItemBasicModel().getcId(), row);
        }
        mDisplayConversations = display;
    }

    private void notifyConversationsChanged() {
        // One copy is shared by all listeners: each gets the same map and list objects, and its
        // three callbacks in this order.
        Map<String, ConversationListNewModel> display = new LinkedHashMap<>(mDisplayConversations);
        List<ConversationListNewModel> list = new ArrayList<>(display.values());
        int archiveUnread = archiveUnreadCount();
        for (ConversationListDataManagerListener listener : allListeners()) {
            listener.onConversationListDataChanged(display);
            listener.onTabConversationListChanged(list);
            listener.onArchiveListChanged(archiveUnread);
        }
    }

    private void notifyLoadComplete() {
        for (ConversationListDataManagerListener listener : allListeners()) {
            listener.onConversationListLoadComplete();
        }
    }

    /**
     * Sums the unread counts of loaded conversations whose target is archived, whatever the tag
     * filter. Archived rows with 2 and 3 unread give 5.
     */
    private int archiveUnreadCount() {
        int count = 0;
        Set<String> archive = mArchiveAliIds;
        for (ConversationListNewModel model : mAllConversations.values()) {
            ConversationListItemBasicModel basic = model.getConversationListItemBasicModel();
            if (basic != null && archive.contains(basic.getTargetAliId())) {
                count += basic.getUnreadCount();
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- tags

    /**
     * Reads the account's contact tags and which contacts carry them, and tells the listeners.
     */
    public void fetchTagInfo() {
        mWorker.execute(() -> {
            // Uses whatever account is current when the task runs, and does nothing when there is
            // none.
            String selfAliId = mSelfAliId;
            if (TextUtils.isEmpty(selfAliId)) {
                return;
            }
            NewContactManager contactManager = NewContactManager.getInstance(selfAliId);
            // Selection is carried over by tag id, so a tag removed from the contact data also
            // loses its selection.
            Set<String> selected = new HashSet<>();
            for (TagFilterItem item : mTagList) {
                if (item.isSelected()) {
                    selected.add(item.getTagId());
                }
            }
            List<TagFilterItem> tags = new ArrayList<>();
            Set<String> archiveTagIds = new HashSet<>();
            List<NTag> tagList = contactManager.getTagList();
            if (tagList != null) {
                for (NTag tag : tagList) {
                    if (tag == null || Boolean.TRUE.equals(tag.getIsDelete())) {
                        continue;
                    }
                    tags.add(new TagFilterItem(tag.getTagId(), tag.getTagType(), tag.getTagColor(), tag.getTagName(),
                            selected.contains(tag.getTagId())));
                    // Ids of archive-type tags, used below to find archived contacts.
                    if (CLTagConstants.TagTypeBuyerArchive.equals(tag.getTagType())) {
                        archiveTagIds.add(tag.getTagId());
                    }
                }
            }
            Map<String, List<String>> relations = new HashMap<>();
            Set<String> archiveAliIds = new HashSet<>();
            List<NTagRelation> relationList = contactManager.getTagRelationList();
            if (relationList != null) {
                for (NTagRelation relation : relationList) {
                    if (relation == null || Boolean.TRUE.equals(relation.getIsDelete()) || relation.getAliId() == null) {
                        continue;
                    }
                    List<String> ids = relations.get(relation.getAliId());
                    if (ids == null) {
                        ids = new ArrayList<>();
                        relations.put(relation.getAliId(), ids);
                    }
                    ids.add(relation.getTagId());
                    // A contact counts as archived when its relation points at an archive tag id,
                    // or when the relation itself has the archive type.
                    if (archiveTagIds.contains(relation.getTagId())
                            || CLTagConstants.TagTypeBuyerArchive.equals(relation.getTagType())) {
                        archiveAliIds.add(relation.getAliId());
                    }
                }
            }
            // All three fields are replaced before any listener hears of them; listeners get
            // copies.
            mTagList = tags;
            mTagRelations = relations;
            mArchiveAliIds = archiveAliIds;
            for (ConversationListDataManagerListener listener : allListeners()) {
                listener.onTagListChanged(new ArrayList<>(tags));
                listener.onTagRelationListChanged(new HashMap<>(relations));
            }
            // The filter may have changed, so the rows are filtered again, but only when some are
            // loaded.
            if (!mAllConversations.isEmpty()) {
                rebuildDisplay();
                notifyConversationsChanged();
            }
        });
    }

    public List<TagFilterItem> getTagList() {
        // A new list, but holding the same item objects.
        return new ArrayList<>(mTagList);
    }

    /**
     * The tag relations without the archive tag, for the tag management pages.
     */
    public Map<String, List<String>> getTagRelationNoArchive() {
        // Example: a contact with the archive tag and t1 keeps only t1, while a contact with the
        // archive tag alone is left out.
        Set<String> archiveTagIds = new HashSet<>();
        for (TagFilterItem item : mTagList) {
            if (CLTagConstants.TagTypeBuyerArchive.equals(item.getTagType())) {
                archiveTagIds.add(item.getTagId());
            }
        }
        Map<String, List<String>> result = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : mTagRelations.entrySet()) {
            List<String> ids = new ArrayList<>(entry.getValue());
            ids.removeAll(archiveTagIds);
            if (!ids.isEmpty()) {
                result.put(entry.getKey(), ids);
            }
        }
        return result;
    }

    /**
     * The archive tag of the account, or null if it has none.
     */
    @Nullable
    public TagFilterItem getArchiveFilterItem() {
        // The first archive-type tag in tag order.
        for (TagFilterItem item : mTagList) {
            if (CLTagConstants.TagTypeBuyerArchive.equals(item.getTagType())) {
                return item;
            }
        }
        return null;
    }

    public Set<String> getArchiveAliIds() {
        return new HashSet<>(mArchiveAliIds);
    }

    /**
     * Every loaded conversation, archived ones included, whatever the tag filter.
     */
    public Map<String, ConversationListNewModel> getTotalModelMap() {
        Map<String, ConversationListNewModel> copy = new HashMap<>();
        // Iterating a synchronized map needs its lock; the null check skips a key whose row is
        // gone.
        synchronized (mAllConversations) {
            for (String cid : new ArrayList<>(mAllConversations.keySet())) {
                ConversationListNewModel model = mAllConversations.get(cid);
                if (model != null) {
                    copy.put(cid, model);
                }
            }
        }
        return copy;
    }

    public Map<String, ConversationListNewModel> getDisplayConversationListMap() {
        // Copy keeps the display order.
        return new LinkedHashMap<>(mDisplayConversations);
    }

    // ---------------------------------------------------------------- state

    public boolean isFirstScreenFinished() {
        // These flags are volatile and may change right after they are read.
        return mFirstScreenFinished;
    }

    public boolean isAllProfileFinished() {
        return mAllProfileFinished;
    }

    public boolean hasAllConvLoadFinished() {
        // Opposite of resultHasMore after each page; both stay false before the first page.
        return mAllConvLoadFinished;
    }

    public boolean resultHasMore() {
        return mHasMore;
    }

    public boolean isLoadMoreRunning() {
        return mLoadMoreRunning;
    }

    public boolean isRefreshRunning() {
        return mRefreshRunning;
    }
}
