/*
 * Loads an account's recent IM conversations and turns them into share targets, either as a full
 * list or filtered by a name keyword. Each result is delivered by posting an event on MsgBus
 * rather than by returning it. Both public methods resolve the account's login id and aliId,
 * submit a named background job and check the IM login state. They then call listConversations
 * with a default parameter set, and their callbacks convert the conversations through
 * createShareTargets. getConversations keeps a retry counter on the controller and reschedules
 * itself on a Handler while the account is not yet logged in.
 */
package com.taobao.daldafen.module.im.share.controller;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.hermes.im.util.ChatTokenUtils;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.conversation.model.LoadConvResult;
import com.alibaba.im.common.utils.ImIdHelper;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.model.TribeProfile;
import com.alibaba.openatm.openim.factory.IMConversationFactory;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

import callback.CallbackDispatcher;

public class ShareFragmentController extends BaseController {

    /**
     * Job name passed to submitJob for the recent-conversation load; the search job uses the
     * separate name below.
     */
    private static final String TASK_NAME_LOAD_RECENT_LIST = "load_recent_list";

    private static final String TASK_NAME_SEARCH_LIST = "search_list";

    private static final String TAG = "ShareFragmentController";

    /**
     * Counts the delayed retries getConversations makes while the account is not logged in. It is
     * shared by all calls on this controller and is reset to 0 when a listing is requested or
     * after the limit is passed.
     */
    private int mGetConvTimes = 0;

    /**
     * The give-up branch fires when the counter exceeds 5, that is on the sixth delayed run. If
     * login never completes, that run comes about 6 × 1500 ms = 9 s after the first call.
     */
    private final int MAX_GET_CONV_TIMES = 5;

    /**
     * items stays null when listing fails or returns no list, and becomes an empty list when the
     * retry limit is hit.
     */
    public static class LoadRecentListEvent extends MsgRoot {
        public List<ShareTarget> items;
    }


    /**
     * The recent conversations whose shown name holds the key; items is null when listing fails.
     */
    public static class SearchListEvent extends MsgRoot {
        public String key;
        public List<ShareTarget> items;
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the controller, and the retry runnables run on that thread.
     */
    Handler mHandler = new Handler();

    /**
     * Converts one conversation into a RECENT share target. It returns null for a null
     * conversation, an Eva or AI-mode chat, or any type other than P2P and Tribe. Sample-model
     * conversations are first expanded with their contact data; the null check comes after that
     * conversion, so a null result from it is also dropped.
     */
    @Nullable
    private ShareTarget createShareTarget(ImConversation conversation) {

        if (conversation != null && conversation.isSampleConversationModel()) {
            conversation = IMConversationFactory.convertConversationWithContact(conversation);
        }

        if (conversation == null) {
            return null;
        }

        // Both checks pass null as the first argument and decide from the conversation id alone.
        if (OfficialAccountUtils.isChatEva(null, conversation.getId())
                || OfficialAccountUtils.isChatAIMode(null, conversation.getId())) {
            return null;
        }

        final ImConversation.ImConversationType conversationType = conversation.getConversationType();
        ShareTarget item = new ShareTarget();
        item.setConvId(conversation.getId());
        item.setTargetType(ShareTarget.Type.RECENT);
        item.setItemType(conversationType);
        item.setChatToken(ChatTokenUtils.getChatTokenByConversation(conversation));
        // P2P targets take their talk id, ali id, name and avatar from the peer user. When the
        // user is null, the target is still returned with only its id, types and token set.
        if (conversationType == ImConversation.ImConversationType.P2P) {
            ImUser user = conversation.getUser();
            if (user != null) {
                item.setTalkId(user.getLoginId());
                item.setUserId(user.getAliId());
                item.setShowName(user.getDisplayName());
                item.setAvatar(user.getUserProfile().getAvatar());
            }
            return item;
        } else if (conversationType == ImConversation.ImConversationType.Tribe) {
            TribeProfile tribe = conversation.getTribeProfile();
            if (tribe != null) {
                item.setShowName(tribe.getTitle());
            }
            return item;
        }

        return null;
    }

    /**
     * Maps the conversations through createShareTarget in input order and drops the nulls. The
     * list must not be null, which both callers check first.
     */
    private List<ShareTarget> createShareTargets(List<ImConversation> conversations) {
        final List<ShareTarget> items = new ArrayList<>(conversations.size());
        for (ImConversation tempConv : conversations) {
            ShareTarget item = createShareTarget(tempConv);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Resolves the account's aliId, then runs a background job. The job either lists the
     * conversations and posts a LoadRecentListEvent, or, while the account is not logged in,
     * schedules a retry on mHandler.
     */
    public void getConversations(final String accountId) {
        String loginId = ImUtils.getLoginIdByLongId(accountId, TAG);
        String aliId = ImIdHelper.getInstance().aliIdBySelfLoginId(loginId);
        // Each call makes its own TrackFrom. The retry lambda adds a tryDelay node to it before
        // the recursive call, and that recursive call then creates a fresh one.
        TrackFrom trackFrom = new TrackFrom("ShareControllerListConvs");

        submitJob(TASK_NAME_LOAD_RECENT_LIST, () -> {
            final LoadRecentListEvent event = new LoadRecentListEvent();
            event.items = null;
            // Login is checked inside the job, so every retry reads the current state again.
            if (!ImEngine.withAliId(aliId).getLoginService().isLogin()) {

                // not logged in yet: retry later, giving up after MAX_GET_CONV_TIMES attempts
                mHandler.postDelayed(() -> {
                    // Incremented before the limit check, so the first delayed run sees 1.
                    mGetConvTimes++;
                    trackFrom.addNode("tryDelay");
                    // Past the limit the chain ends with an empty list rather than null, which
                    // sets it apart from the error case, where items stays null.
                    if (mGetConvTimes > MAX_GET_CONV_TIMES) {
                        event.items = new ArrayList<>();
                        MsgBus.postMsg(event);
                        ImLog.eConv(TAG, "share getConversations: > MAX_GET_CONV_TIME");
                    } else {
                        getConversations(accountId);
                    }
                    // The report carries the count before any reset, for example 6 on the give-up
                    // run.
                    ImUtils.monitorUT("ShareFragmentControllerListConvsTryDelay",
                            new TrackMap("selfAliId", aliId)
                                    .addMap("accountId", accountId)
                                    .addMap("tryDelayCount", mGetConvTimes)
                                    .addMap(trackFrom));
                    // Reset only after reporting, so the next getConversations call counts from
                    // zero again.
                    if (mGetConvTimes > MAX_GET_CONV_TIMES) {
                        mGetConvTimes = 0;
                    }
                }, 1500);

            } else {
                ImLog.dConv(TAG, "share getConversations: loginSuccess");
                LoadConvParam param = new LoadConvParam.Builder().build();
                // The callback posts the same event object that was created above, filling it in
                // only on success.
                ImEngine.withAliId(aliId).getImConversationService().listConversations(param,
                        new ImCallback<LoadConvResult>() {
                            @Override
                            public void onError(Throwable e, String s) {
                                // On error, the event is posted with items still null.
                                MsgBus.postMsg(event);
                                ImUtils.monitorUT("ShareFragmentControllerListConvsError",
                                        new TrackMap("selfAliId", aliId)
                                                .addMap("accountId", accountId)
                                                .addMap("error", s)
                                                .addMap(trackFrom)
                                );
                            }

                            @Override
                            public void onSuccess(LoadConvResult loadConvResult) {
                                List<ImConversation> conversations = loadConvResult.conversations;
                                // A null conversation list leaves items null. Otherwise items is a
                                // new list of the converted targets, which may be empty after
                                // unsupported or excluded conversations are dropped.
                                if (conversations != null) {
                                    event.items = new ArrayList<>();
                                    event.items.addAll(createShareTargets(conversations));
                                }
                                MsgBus.postMsg(event);

                                // size is reported as -1 when the result had no list, which keeps
                                // it distinct from an empty list (0).
                                int size = conversations != null ? conversations.size() : -1;

                                ImUtils.monitorUT("ShareFragmentControllerListConvsSuccess",
                                        new TrackMap("selfAliId", aliId)
                                                .addMap("accountId", accountId)
                                                .addMap("size", size)
                                                .addMap(trackFrom));
                            }

                            @Override
                            public void onComplete() {
                                // Completion and progress are handed to CallbackDispatcher along
                                // with this callback object.
                                CallbackDispatcher.notifyComplete(this);
                            }

                            @Override
                            public void onProgress(int progress) {
                                CallbackDispatcher.notifyProgress(this, progress);
                            }
                        }
                        , trackFrom);
                // Runs right after the listing is requested, not when it returns, so reaching the
                // logged-in branch clears any earlier retry count.
                mGetConvTimes = 0;
            }
        });
    }

    /**
     * Looks the key up in the names of the recent conversations of the account; the result comes
     * as a SearchListEvent on MsgBus.
     */
    public void queryContactByKeyWords(final String accountId, final String key) {
        String loginId = ImUtils.getLoginIdByLongId(accountId, TAG);
        String aliId = ImIdHelper.getInstance().aliIdBySelfLoginId(loginId);
        TrackFrom trackFrom = new TrackFrom("ShareControllerSearchConvs");

        // Unlike getConversations, there is no retry here: when the account is not logged in, the
        // event is posted at once with items null.
        submitJob(TASK_NAME_SEARCH_LIST, () -> {
            final SearchListEvent event = new SearchListEvent();
            event.key = key;
            if (!ImEngine.withAliId(aliId).getLoginService().isLogin()) {
                MsgBus.postMsg(event);
                return;
            }
            LoadConvParam param = new LoadConvParam.Builder().build();
            ImEngine.withAliId(aliId).getImConversationService().listConversations(param,
                    new ImCallback<LoadConvResult>() {
                        @Override
                        public void onError(Throwable e, String s) {
                            MsgBus.postMsg(event);
                        }

                        @Override
                        public void onSuccess(LoadConvResult loadConvResult) {
                            List<ImConversation> conversations = loadConvResult.conversations;
                            if (conversations != null) {
                                event.items = new ArrayList<>();
                                // Matching is a case-insensitive substring test on the shown name,
                                // using the default locale. A null key becomes an empty string,
                                // which matches every target that has a name. For example, key
                                // "Ab" becomes "ab" and matches a target named "Cabin".
                                String lowerKey = key == null ? "" : key.toLowerCase();
                                for (ShareTarget item : createShareTargets(conversations)) {
                                    String name = item.getShowName();
                                    // Targets without a shown name, such as a P2P conversation
                                    // whose user was null, never match.
                                    if (name != null && name.toLowerCase().contains(lowerKey)) {
                                        event.items.add(item);
                                    }
                                }
                            }
                            MsgBus.postMsg(event);
                        }

                        @Override
                        public void onComplete() {
                            CallbackDispatcher.notifyComplete(this);
                        }

                        @Override
                        public void onProgress(int progress) {
                            CallbackDispatcher.notifyProgress(this, progress);
                        }
                    }
                    , trackFrom);
        });
    }
}
