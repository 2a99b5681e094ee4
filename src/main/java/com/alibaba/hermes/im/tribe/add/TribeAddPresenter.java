/*
 * Drives a screen that picks contacts to add to a group chat, or to seed a new one, and reports
 * results through the TribeAddUi callbacks. In edit mode, load() fetches the current members, then
 * the conversation to read its member cap, then runs two lookups at once: contacts arranged by
 * contact group, and recent one-to-one chats. Both lists mark people already in the group and
 * arrive with the number of free slots. addMembers() runs a local precheck, then the server call,
 * and separates risk-rule rejections, which carry parsed user names, from plain failures.
 * mDestroyed is checked in each async callback so results are dropped after onDestroy().
 */
package com.alibaba.hermes.im.tribe.add;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.alibaba.businessfriends.utils.HGB2PINYIN;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.hermes.im.tribe.create.TribeMemberSelectionPrecheck;
import com.alibaba.hermes.im.tribe.model.TribeAddCandidate;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.conversation.model.LoadConvResult;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NGroup;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import com.alibaba.openatm.openim.model.WxImTribeContact;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeAddPresenter {

    /**
     * Cap used when the conversation extension gives no parseable limit; resolveMemberCap falls
     * back to it.
     */
    public static final int DEFAULT_TRIBE_MEMBER_CAP = 500;

    /** 创建群单次选择上限 */
    public static final int TRIBE_CREATE_MEMBER_MAX_COUNT = 50;

    /**
     * Server error code that marks an add blocked by a risk rule. isRiskHit matches it against the
     * exception code or inside the merged error text.
     */
    public static final String PAAS_CODE_GROUP_USERS_HIT_RISK_RULE = "IM_GROUP_USERS_HIT_RISK_RULE";
    private static final String TAG = "TribeAddPresenter";
    /**
     * Group id given to contacts whose own group id is empty or not among the live contact groups.
     * It keeps them in one bucket that is listed after every named group.
     */
    private static final String GROUP_ID_UNGROUPED = "__tribe_add_ungrouped__";

    public interface TribeAddUi {
        @MainThread void showLoading(boolean loading);
        @MainThread void showError(@Nullable String message);
        @MainThread void onLoadSuccess(@NonNull List<TribeAddCandidate> recent,
                @NonNull List<TribeAddCandidate> friends, int remainingSlots);
        @MainThread void onAddMembersSuccess();
        @MainThread void onAddMembersFailed(@Nullable String message);
        @MainThread void onAddMembersRiskBlocked(@NonNull List<String> riskUserDisplayLines,
                @Nullable String serverTipsOrNull);
    }

    /**
     * Posting target for runOnMain. Actions already posted still run after onDestroy(), because
     * they do not check mDestroyed.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Context mAppContext;
    private final TribeAddUi mUi;
    private final String mSelfAliId;
    @Nullable
    private final String mConversationId;
    /**
     * True only through the five-argument constructor. It switches load() to the 50-member create
     * limit and turns addMembers() into a no-op.
     */
    private final boolean mCreateTribe;

    /**
     * Set by onDestroy() and read by every async callback, so late results are ignored instead of
     * reaching the UI.
     */
    private boolean mDestroyed;
    /**
     * Replaced by TRIBE_CREATE_MEMBER_MAX_COUNT in create mode, or by resolveMemberCap once the
     * conversation loads. It is left unchanged if the conversation comes back null.
     */
    private int mMemberCap = DEFAULT_TRIBE_MEMBER_CAP;
    /**
     * Distinct non-empty member ids in edit mode, or 1 in create mode. The cap minus this value
     * gives the free slots.
     */
    private int mCurrentMemberCount;

    /**
     * Puts names whose first letter is not A–Z (bucket '#') after all lettered names. Lettered
     * names sort by that letter, then by case-insensitive full name. For example, "bob" and
     * "Alice" compare 'B' against 'A', so Alice comes first; an empty name falls into '#' and goes
     * last.
     */
    private static final Comparator<TribeAddCandidate> DISPLAY_NAME_ORDER = new Comparator<TribeAddCandidate>() {
        @Override
        public int compare(TribeAddCandidate a, TribeAddCandidate b) {
            String na = nz(a.getDisplayName());
            String nb = nz(b.getDisplayName());
            char ca = firstSortLetter(na);
            char cb = firstSortLetter(nb);
            if (ca == '#' && cb != '#') return 1;
            if (ca != '#' && cb == '#') return -1;
            if (ca != cb) return Character.compare(ca, cb);
            return na.compareToIgnoreCase(nb);
        }
    };

    /**
     * Edit-mode constructor, bound to an existing conversation.
     */
    public TribeAddPresenter(@NonNull Context context, @NonNull TribeAddUi ui,
            @NonNull String selfAliId, @NonNull String conversationId) {
        this(context, ui, selfAliId, conversationId, false);
    }

    /**
     * The application context is kept, not the passed one, so the presenter does not hold a screen
     * context. With createOnly set, conversationId may be null.
     */
    public TribeAddPresenter(@NonNull Context context, @NonNull TribeAddUi ui,
            @NonNull String selfAliId, @Nullable String conversationId, boolean createOnly) {
        this.mAppContext = context.getApplicationContext();
        this.mUi = ui;
        this.mSelfAliId = selfAliId;
        this.mConversationId = conversationId;
        this.mCreateTribe = createOnly;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * Only sets the flag. Requests already in flight are not cancelled; their callbacks return
     * early instead.
     */
    public void onDestroy() {
        mDestroyed = true;
    }

    /**
     * Starts the load chain. In create mode no members are fetched, so nobody is marked as already
     * in the group. The cap of 50 with one counted member leaves 49 slots.
     */
    public void load() {
        mUi.showLoading(true);
        if (mCreateTribe) {
            mMemberCap = TRIBE_CREATE_MEMBER_MAX_COUNT;
            mCurrentMemberCount = 1;
            loadFriendsAndRecent(new HashSet<String>());
            return;
        }
        // Edit mode without a conversation id cannot list members, so loading stops with a null
        // error message.
        if (TextUtils.isEmpty(mConversationId)) {
            mUi.showLoading(false);
            mUi.showError(null);
            return;
        }
        ImEngine.withAliId(mSelfAliId).getTribeService().listAllMembers(mConversationId, true,
                new ImCallback<List<WxImTribeContact>>() {
                    @Override
                    public void onSuccess(@Nullable List<WxImTribeContact> members) {
                        if (mDestroyed) {
                            return;
                        }
                        // Null members and empty ids are skipped. Because this is a set, duplicate
                        // ids count once toward mCurrentMemberCount.
                        Set<String> inGroup = new HashSet<>();
                        if (members != null) {
                            for (WxImTribeContact member : members) {
                                if (member != null && !TextUtils.isEmpty(member.getAliId())) {
                                    inGroup.add(member.getAliId());
                                }
                            }
                        }
                        mCurrentMemberCount = inGroup.size();
                        loadConversationCapThenLists(inGroup);
                    }

                    @Override
                    public void onError(Throwable error, String errorMessage) {
                        if (mDestroyed) {
                            return;
                        }
                        if (ImLog.debug()) {
                            ImLog.dTribe(TAG, "listAllMembers error: " + errorMessage);
                        }
                        runOnMain(() -> {
                            mUi.showLoading(false);
                            mUi.showError(errorMessage);
                        });
                    }
                });
    }

    /**
     * Runs after listAllMembers so the cap is known before the free slots are computed. A failed
     * or null conversation keeps the current cap but still loads the lists.
     */
    private void loadConversationCapThenLists(@NonNull Set<String> inGroup) {
        ImEngine.withAliId(mSelfAliId).getImConversationService().getConversation(mConversationId, true,
                (conv, error) -> {
                    if (mDestroyed) {
                        return;
                    }
                    if (conv != null) {
                        mMemberCap = resolveMemberCap(conv);
                    }
                    loadFriendsAndRecent(inGroup);
                }, new TrackFrom("TribeAddLoadConv"));
    }

    /**
     * Tries the extension keys in order and returns the first non-empty value that parses after
     * trimming. For example, memberLimit "abc" is skipped and maxMemberCount " 200 " gives 200. A
     * negative value is returned as is; the later Math.max clamps the slots to 0.
     */
    private static int resolveMemberCap(@Nullable ImConversation conv) {
        if (conv == null) {
            return DEFAULT_TRIBE_MEMBER_CAP;
        }
        Map<String, String> ext = conv.getExtension();
        if (ext != null) {
            String[] keys = new String[] {
                    "memberLimit", "maxMemberCount", "tribeMemberLimit", "groupMemberUpperLimit"
            };
            for (String k : keys) {
                String v = ext.get(k);
                if (!TextUtils.isEmpty(v)) {
                    try {
                        return Integer.parseInt(v.trim());
                    } catch (NumberFormatException ignore) {
                        // ignore
                    }
                }
            }
        }
        return DEFAULT_TRIBE_MEMBER_CAP;
    }

    /**
     * Fires the contact and recent-chat loads in parallel. pending starts at 2, and each branch
     * stores its list and calls finish once. Only the second call reaches zero and posts the
     * combined result. A branch that fails stores an empty list, so one failure still shows the
     * other list.
     */
    private void loadFriendsAndRecent(@NonNull Set<String> inGroupAliIds) {
        AtomicReference<List<TribeAddCandidate>> friendsRef = new AtomicReference<>();
        AtomicReference<List<TribeAddCandidate>> recentRef = new AtomicReference<>();
        AtomicInteger pending = new AtomicInteger(2);
        Runnable finish = () -> {
            // Slots are computed here, after both branches, so they use the cap resolved earlier.
            // For example, a cap of 500 with 120 members gives 380.
            if (pending.decrementAndGet() != 0 || mDestroyed) {
                return;
            }
            List<TribeAddCandidate> recent = recentRef.get() != null ? recentRef.get() : Collections.emptyList();
            List<TribeAddCandidate> friends = friendsRef.get() != null ? friendsRef.get() : Collections.emptyList();
            int slots = Math.max(0, mMemberCap - mCurrentMemberCount);
            runOnMain(() -> {
                mUi.showLoading(false);
                mUi.onLoadSuccess(recent, friends, slots);
            });
        };

        ImEngine.withAliId(mSelfAliId).getImContactService().listAll(new ImCallback<List<ImUser>>() {
            @Override
            public void onSuccess(@Nullable List<ImUser> users) {
                if (mDestroyed) {
                    return;
                }
                // Grouping reads the contact group list and sorts it, so it runs off the callback
                // thread. Any throwable becomes an empty list, so the friends branch still calls
                // finish.
                Async.on(() -> {
                    try {
                        return buildFriendsByContactGroups(users, inGroupAliIds);
                    } catch (Throwable t) {
                        if (ImLog.debug()) {
                            ImLog.dTribe(TAG, "buildFriendsByContactGroups: " + t.getMessage());
                        }
                        return new ArrayList<TribeAddCandidate>();
                    }
                })
                        .success(result -> {
                            if (mDestroyed) {
                                return;
                            }
                            friendsRef.set(result != null ? result : new ArrayList<TribeAddCandidate>());
                            finish.run();
                        })
                        .error(throwable -> {
                            if (mDestroyed) {
                                return;
                            }
                            friendsRef.set(Collections.emptyList());
                            finish.run();
                        })
                        .fireAsync();
            }

            @Override
            public void onError(Throwable error, String errorMessage) {
                if (mDestroyed) {
                    return;
                }
                friendsRef.set(Collections.emptyList());
                finish.run();
            }
        });

        // Only one-to-one conversations are requested, at most 200. buildRecent then ranks and
        // filters them.
        LoadConvParam param = new LoadConvParam.Builder()
                .selfAliId(mSelfAliId)
                .onlySingle()
                .count(200)
                .build();
        ImEngine.withAliId(mSelfAliId).getImConversationService().listConversations(param,
                new ImCallback<LoadConvResult>() {
                    @Override
                    public void onSuccess(@Nullable LoadConvResult result) {
                        if (mDestroyed) {
                            return;
                        }
                        List<ImConversation> conv = result != null ? result.conversations : null;
                        recentRef.set(buildRecent(conv, inGroupAliIds));
                        finish.run();
                    }

                    @Override
                    public void onError(Throwable error, String errorMessage) {
                        if (mDestroyed) {
                            return;
                        }
                        recentRef.set(Collections.emptyList());
                        finish.run();
                    }
                }, new TrackFrom("TribeAddRecent"));
    }

    /**
     * Gives a flat list ordered by contact group: named groups sorted by name, each sorted with
     * DISPLAY_NAME_ORDER, then the ungrouped bucket last. Groups with no matching contacts add
     * nothing. Each candidate carries its group id and title so the UI can draw section headers.
     */
    @NonNull
    private List<TribeAddCandidate> buildFriendsByContactGroups(@Nullable List<ImUser> users,
            @NonNull Set<String> inGroupAliIds) {
        if (users == null || users.isEmpty()) {
            return new ArrayList<>();
        }
        List<NGroup> groups = NewContactManager.getInstance(mSelfAliId).getGroupList();
        Map<String, String> groupIdToName = new HashMap<>();
        Map<String, List<TribeAddCandidate>> groupIdToCandidates = new LinkedHashMap<>();
        if (groups != null) {
            for (NGroup g : groups) {
                if (g == null || TextUtils.isEmpty(g.getGroupId())) {
                    continue;
                }
                // Skips all-digit group ids of zero or less, along with deleted groups. Users
                // pointing at such groups fall into the ungrouped bucket.
                if (TextUtils.isDigitsOnly(g.getGroupId()) && Long.parseLong(g.getGroupId()) <= 0) {
                    continue;
                }
                if (g.getIsDelete()) {
                    continue;
                }
                groupIdToName.put(g.getGroupId(), g.getGroupName());
                groupIdToCandidates.put(g.getGroupId(), new ArrayList<>());
            }
        }
        String ungroupedLabel = mAppContext.getString(R.string.contacts_in_undefined_group);
        List<TribeAddCandidate> ungrouped = new ArrayList<>();
        // The current user, official accounts and entries without an id are left out. People
        // already in the group stay, flagged through alreadyInTribe.
        for (ImUser user : users) {
            if (user == null || TextUtils.isEmpty(user.getAliId())) {
                continue;
            }
            if (TextUtils.equals(mSelfAliId, user.getAliId())) {
                continue;
            }
            if (OfficialAccountUtils.isChatOfficial(user.getAliId())) {
                continue;
            }
            boolean alreadyInTribe = inGroupAliIds.contains(user.getAliId());
            String name = user.getDisplayName();
            ImUserProfile profile = user.getUserProfile();
            String companyName = profile.getCompanyName();
            String avatar = profile.getAvatar();
            String gid = user.getGroupId();
            if (!TextUtils.isEmpty(gid) && groupIdToCandidates.containsKey(gid)) {
                String groupTitle = nz(groupIdToName.get(gid));
                groupIdToCandidates.get(gid).add(new TribeAddCandidate(
                        user.getAliId(), name, companyName, avatar, alreadyInTribe,
                        gid, groupTitle));
            } else {
                ungrouped.add(new TribeAddCandidate(
                        user.getAliId(), name, companyName, avatar, alreadyInTribe,
                        GROUP_ID_UNGROUPED, ungroupedLabel));
            }
        }
        List<String> groupIdsOrdered = new ArrayList<>(groupIdToCandidates.keySet());
        // Collections.sort is stable, so groups whose names compare equal keep the order they came
        // in from getGroupList.
        Collections.sort(groupIdsOrdered, (g1, g2) -> compareGroupName(
                groupIdToName.get(g1), groupIdToName.get(g2)));
        List<TribeAddCandidate> out = new ArrayList<>();
        for (String gid : groupIdsOrdered) {
            List<TribeAddCandidate> list = groupIdToCandidates.get(gid);
            if (list == null) {
                continue;
            }
            Collections.sort(list, DISPLAY_NAME_ORDER);
            out.addAll(list);
        }
        Collections.sort(ungrouped, DISPLAY_NAME_ORDER);
        out.addAll(ungrouped);
        return out;
    }

    /**
     * Ranks pinned conversations first, then by latest message time, newest first. Null entries
     * count as unpinned with time 0. It keeps the first P2P hit per user, so a repeated user keeps
     * their best-ranked position. Recent candidates use the constructor without group fields.
     */
    @NonNull
    private List<TribeAddCandidate> buildRecent(@Nullable List<ImConversation> convs,
            @NonNull Set<String> inGroupAliIds) {
        if (convs == null || convs.isEmpty()) {
            return new ArrayList<>();
        }
        List<ImConversation> sorted = new ArrayList<>(convs);
        Collections.sort(sorted, new Comparator<ImConversation>() {
            @Override
            public int compare(ImConversation a, ImConversation b) {
                boolean ta = a != null && a.isTop();
                boolean tb = b != null && b.isTop();
                if (ta != tb) {
                    return ta ? -1 : 1;
                }
                long ca = a != null ? a.getLastMsgSendTime() : 0L;
                long cb = b != null ? b.getLastMsgSendTime() : 0L;
                return Long.compare(cb, ca);
            }
        });
        List<TribeAddCandidate> out = new ArrayList<>();
        Set<String> dup = new HashSet<>();
        for (ImConversation c : sorted) {
            if (c == null || c.getConversationType() != ImConversation.ImConversationType.P2P) {
                continue;
            }
            ImUser u = c.getUser();
            if (u == null || TextUtils.isEmpty(u.getAliId())) {
                continue;
            }
            String id = u.getAliId();
            if (TextUtils.equals(mSelfAliId, id)) {
                continue;
            }
            if (OfficialAccountUtils.isChatOfficial(id)) {
                continue;
            }
            if (dup.contains(id)) {
                continue;
            }
            dup.add(id);
            boolean alreadyInTribe = inGroupAliIds.contains(id);
            String name = u.getDisplayName();
            ImUserProfile profile = u.getUserProfile();
            out.add(new TribeAddCandidate(id, name, profile.getCompanyName(), profile.getAvatar(), alreadyInTribe));
        }
        return out;
    }

    /**
     * If either name is empty, plain compareTo is used, so an empty name sorts before any other.
     * Otherwise only the fullPy of the first character is compared, so names sharing that value
     * compare as equal.
     */
    private static int compareGroupName(@Nullable String a, @Nullable String b) {
        String na = nz(a);
        String nb = nz(b);
        if (TextUtils.isEmpty(na) || TextUtils.isEmpty(nb)) {
            return na.compareTo(nb);
        }
        char ca = na.charAt(0);
        char cb = nb.charAt(0);
        return HGB2PINYIN.getPinyin(ca).fullPy.compareTo(HGB2PINYIN.getPinyin(cb).fullPy);
    }

    /**
     * Maps a name to its index letter: the uppercased first shortPy character of its first
     * non-blank character. Anything outside A–Z, including a blank name, becomes '#'.
     */
    private static char firstSortLetter(@NonNull String name) {
        String t = name.trim();
        if (TextUtils.isEmpty(t)) {
            return '#';
        }
        char ch = t.charAt(0);
        String shortPy = HGB2PINYIN.getPinyin(ch).shortPy.toUpperCase(Locale.ENGLISH);
        if (shortPy.length() > 0) {
            char p = shortPy.charAt(0);
            if (p >= 'A' && p <= 'Z') {
                return p;
            }
        }
        return '#';
    }

    /**
     * Does nothing in create mode, without a conversation id, or for an empty list; no UI callback
     * fires then. The synchronous precheck runs on the caller's thread, and a non-null message is
     * reported as a failure without any server call.
     */
    public void addMembers(@NonNull List<String> aliIds) {
        if (mCreateTribe) {
            return;
        }
        if (TextUtils.isEmpty(mConversationId)) {
            return;
        }
        if (aliIds.isEmpty()) {
            return;
        }
        String gateError = TribeMemberSelectionPrecheck.validateSyncIncludingContactBlock(mAppContext, mSelfAliId,
                aliIds);
        if (gateError != null) {
            runOnMain(() -> mUi.onAddMembersFailed(gateError));
            return;
        }
        ImEngine.withAliId(mSelfAliId).getTribeService().addMembers(mConversationId, aliIds,
                new ImCallback<List<WxImTribeContact>>() {
                    @Override
                    public void onSuccess(@Nullable List<WxImTribeContact> result) {
                        if (mDestroyed) {
                            return;
                        }
                        runOnMain(mUi::onAddMembersSuccess);
                    }

                    @Override
                    public void onError(Throwable error, String errorMessage) {
                        if (mDestroyed) {
                            return;
                        }
                        // Risk hits go to a separate callback with any names found in a JSON
                        // payload, and the server tips as the message when present. Other errors
                        // pass errorMessage through unchanged.
                        if (isRiskHit(error, errorMessage)) {
                            List<String> lines = parseRiskHitLines(error, errorMessage);
                            runOnMain(() -> mUi.onAddMembersRiskBlocked(lines,
                                    mergeErrorText(error, errorMessage)));
                            return;
                        }
                        runOnMain(() -> mUi.onAddMembersFailed(errorMessage));
                    }
                });
    }

    /**
     * The exact code on an ImException wins. Otherwise the merged text is searched, which catches
     * the code when it only appears inside a message string.
     */
    private static boolean isRiskHit(@Nullable Throwable error, @Nullable String errorMessage) {
        if (error instanceof ImException) {
            if (PAAS_CODE_GROUP_USERS_HIT_RISK_RULE.equals(((ImException) error).getPaasErrorCode())) {
                return true;
            }
        }
        String text = mergeErrorText(error, errorMessage);
        return text != null && text.contains(PAAS_CODE_GROUP_USERS_HIT_RISK_RULE);
    }

    @Nullable
    private static String mergeErrorText(@Nullable Throwable error, @Nullable String errorMessage) {
        if (error instanceof ImException) {
            ImException ex = (ImException) error;
            String tips = ex.getPaasErrorTips();
            if (!TextUtils.isEmpty(tips)) {
                return tips;
            }
            return ex.getErrorMessage();
        }
        return errorMessage;
    }

    @NonNull
    private static List<String> parseRiskHitLines(@Nullable Throwable error, @Nullable String errorMessage) {
        List<String> out = new ArrayList<>();
        String payload = tryExtractJsonPayload(error, errorMessage);
        if (TextUtils.isEmpty(payload)) {
            return out;
        }
        try {
            JSONObject root = new JSONObject(payload);
            appendJsonNames(out, root.optJSONArray("hitUsers"));
            appendJsonNames(out, root.optJSONArray("users"));
            appendJsonNames(out, root.optJSONArray("riskUsers"));
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                appendJsonNames(out, data.optJSONArray("hitUsers"));
                appendJsonNames(out, data.optJSONArray("users"));
            }
        } catch (JSONException e) {
            ImUtils.monitorUT("TribeAddRiskJsonParse", new TrackMap("error", e.getMessage()));
        }
        return out;
    }

    @Nullable
    private static String tryExtractJsonPayload(@Nullable Throwable error, @Nullable String errorMessage) {
        if (error instanceof ImException) {
            ImException ex = (ImException) error;
            String tips = ex.getPaasErrorTips();
            if (looksLikeJson(tips)) {
                return tips;
            }
            String msg = ex.getErrorMessage();
            if (looksLikeJson(msg)) {
                return msg;
            }
        }
        if (looksLikeJson(errorMessage)) {
            return errorMessage;
        }
        return null;
    }

    /**
     * Only a brace check after trimming; parsing can still fail, which parseRiskHitLines handles.
     */
    private static boolean looksLikeJson(@Nullable String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        String t = s.trim();
        return t.startsWith("{") && t.endsWith("}");
    }

    /**
     * An object item yields its first non-empty displayName, nickName or name, or nothing. Any
     * other non-null item is added as its string form. For example, ["u1", {"nickName":"Bo"}] adds
     * "u1" and "Bo".
     */
    private static void appendJsonNames(@NonNull List<String> out, @Nullable JSONArray arr) throws JSONException {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.length(); i++) {
            Object item = arr.get(i);
            if (item instanceof JSONObject) {
                JSONObject o = (JSONObject) item;
                String nick = o.optString("displayName", null);
                if (TextUtils.isEmpty(nick)) {
                    nick = o.optString("nickName", null);
                }
                if (TextUtils.isEmpty(nick)) {
                    nick = o.optString("name", null);
                }
                if (!TextUtils.isEmpty(nick)) {
                    out.add(nick);
                }
            } else if (item != null) {
                out.add(String.valueOf(item));
            }
        }
    }

    /**
     * Turns null into "" so the comparators can call string methods without null checks.
     */
    @NonNull
    private static String nz(@Nullable String s) {
        return s == null ? "" : s;
    }

    /**
     * Always posts rather than running inline, so UI callbacks run on a later main-loop turn even
     * when called from the main thread.
     */
    private void runOnMain(@NonNull Runnable action) {
        mMain.post(action);
    }
}
