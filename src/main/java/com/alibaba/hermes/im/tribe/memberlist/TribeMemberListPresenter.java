/*
 * Loads the members of a group conversation for a viewer, keeps them in memory sorted by role and
 * then nickname, and serves filtered copies as the search query changes. Loading runs in a fixed
 * order: reloadInternal fetches the conversation and stores it, loadMembers lists and maps all
 * members into mAll and binds them, and enrichProfiles then requests user profiles and rebinds if
 * any field changed. Every viewer call is posted to the main looper, and each callback that
 * touches state or the viewer returns early once onDestroy has set mDestroyed.
 */
package com.alibaba.hermes.im.tribe.memberlist;

import android.alibaba.track.base.model.TrackFrom;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.tribe.model.TribeMemberModel;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.contact.model.ContactRequestId;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import com.alibaba.openatm.openim.model.WxImTribeContact;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TribeMemberListPresenter {
    private static final String TAG = "TribeMemberListPresenter";

    private final TribeMemberListViewer mViewer;
    private final String mSelfAliId;
    private final String mConversationId;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Sorted master list that every bind is filtered from; loadMembers replaces its contents and
     * enrichProfiles edits its models in place.
     */
    private final List<TribeMemberModel> mAll = new ArrayList<>();
    /**
     * Current search text, never null; it is kept across reloads and profile updates, so each
     * rebind reapplies the same filter.
     */
    private String mQuery = "";
    /**
     * Set by onDestroy and checked at the start of the callbacks; it never goes back to false.
     */
    private boolean mDestroyed;
    /**
     * Stays null until the conversation fetch succeeds; enrichProfiles needs it to get the chat
     * token.
     */
    @Nullable
    private ImConversation mConversation;

    public TribeMemberListPresenter(@NonNull TribeMemberListViewer viewer, @NonNull String selfAliId, @NonNull String conversationId) {
        this.mViewer = viewer;
        this.mSelfAliId = selfAliId;
        this.mConversationId = conversationId;
    }

    /**
     * A full load with the loading indicator shown; refresh reuses the same path without it.
     */
    public void load() {
        reloadInternal(true);
    }

    public void setSearchQuery(@Nullable String query) {
        mQuery = query == null ? "" : query;
        // Rebinds from the cached members only and starts no network call.
        runOnMain(() -> mViewer.bindMembers(applyFilter(mQuery)));
    }

    public void onDestroy() {
        mDestroyed = true;
    }

    /**
     * Always fetches the conversation before the members, so mConversation is set by the time
     * enrichProfiles runs.
     */
    private void reloadInternal(boolean showProgress) {
        if (showProgress) {
            mViewer.showLoading(true);
        }
        ImEngine.withAliId(mSelfAliId).getImConversationService().getConversation(mConversationId, true, (conversation, error) -> {
            if (mDestroyed) {
                return;
            }
            if (conversation == null) {
                runOnMain(() -> {
                    mViewer.showLoading(false);
                    // A null conversation counts as failure; without an error object the viewer
                    // gets a null message.
                    mViewer.showError(error != null ? String.valueOf(error.getMessage()) : null);
                });
                return;
            }
            mConversation = conversation;
            // Members are only fetched after the conversation is stored.
            loadMembers();
        }, new TrackFrom("TribeMemberListLoadConv"));
    }

    /**
     * 拉取全部群成员：成功后映射并展示列表、关闭 loading，再补齐成员资料；失败时关闭 loading 并提示错误。
     */
    private void loadMembers() {
        ImEngine.withAliId(mSelfAliId).getTribeService().listAllMembers(mConversationId, false, new ImCallback<List<WxImTribeContact>>() {
            @Override
            public void onSuccess(@Nullable List<WxImTribeContact> contacts) {
                if (mDestroyed) {
                    return;
                }
                List<TribeMemberModel> mapped = mapMembers(contacts);
                // The list is cleared before it is filled, so a refresh replaces the old members
                // and does not append to them.
                mAll.clear();
                mAll.addAll(mapped);
                runOnMain(() -> {
                    mViewer.showLoading(false);
                    mViewer.bindMembers(applyFilter(mQuery));
                });
                // Called after the first bind is posted, so the list shows the listed data
                // straight away and profile details fill in later.
                enrichProfiles(contacts);
            }

            @Override
            public void onError(Throwable error, String errorMsg) {
                if (mDestroyed) {
                    return;
                }
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "listAllMembers error: " + errorMsg);
                }
                runOnMain(() -> {
                    mViewer.showLoading(false);
                    mViewer.showError(errorMsg);
                });
            }
        });
    }

    @NonNull
    private static String nz(@Nullable String s) {
        return s == null ? "" : s;
    }

    private void runOnMain(@NonNull Runnable r) {
        mMain.post(r);
    }

    @NonNull
    private List<TribeMemberModel> applyFilter(@NonNull String query) {
        // Surrounding spaces are ignored, and a blank query returns every member. For example "
        // Ali " becomes "ali" and matches the nickname "Alice" or any aliId that contains "ali".
        String q = query.trim();
        if (TextUtils.isEmpty(q)) {
            return new ArrayList<>(mAll);
        }
        String lower = q.toLowerCase(Locale.US);
        List<TribeMemberModel> out = new ArrayList<>();
        for (TribeMemberModel m : mAll) {
            // A member matches if any one of the four fields contains the query, ignoring case;
            // null fields count as empty and never match.
            if (m == null) {
                continue;
            }
            if (containsIgnoreCase(nz(m.getNickName()), lower)
                    || containsIgnoreCase(nz(m.getCompanyName()), lower)
                    || containsIgnoreCase(nz(m.getProfileTag()), lower)
                    || containsIgnoreCase(nz(m.getAliId()), lower)) {
                out.add(m);
            }
        }
        return out;
    }

    private static boolean containsIgnoreCase(@NonNull String haystack, @NonNull String needleLower) {
        // An empty haystack never matches, even when the needle is empty too.
        if (TextUtils.isEmpty(haystack) || TextUtils.isEmpty(needleLower)) {
            return false;
        }
        return haystack.toLowerCase(Locale.US).contains(needleLower);
    }

    /**
     * 将 {@link WxImTribeContact} 列表映射为 {@link TribeMemberModel} 列表，并按角色和昵称排序。
     */
    @NonNull
    private List<TribeMemberModel> mapMembers(@Nullable List<WxImTribeContact> imTribeContacts) {
        // A null or empty input maps to an empty list, so the member list is cleared instead of
        // showing an error.
        if (imTribeContacts == null || imTribeContacts.isEmpty()) {
            return new ArrayList<>();
        }
        List<TribeMemberModel> result = new ArrayList<>(imTribeContacts.size());
        for (WxImTribeContact u : imTribeContacts) {
            if (u == null) {
                continue;
            }
            TribeMemberModel m = new TribeMemberModel();
            m.setAliId(u.getAliId());
            m.setNickName(u.getDisplayName());
            ImUserProfile p = u.getUserProfile();
            m.setAvatarUrl(p.getAvatar());
            m.setCompanyName(p.getCompanyName());
            String country = p.getCountryCode();
            // Country and tag are set only when non-empty, so blank values leave the model's own
            // values in place.
            if (!TextUtils.isEmpty(country)) {
                m.setCountryCode(country);
            }
            String tag = p.getTag();
            if (!TextUtils.isEmpty(tag)) {
                m.setProfileTag(tag);
            }
            m.setRoleName(u.getRole() == null ? "" : u.getRole().name());
            result.add(m);
        }
        // Sorted once here; profile enrichment later does not change nicknames or roles, so the
        // order does not need to be redone.
        Collections.sort(result, MEMBER_ORDER);
        return result;
    }

    /**
     * 群内角色排位：OWNER 居前 > 其他 > 未知（roleName 为空）居后。
     */
    private static int roleRank(@Nullable String roleName) {
        // Example: roles "TRIBE_OWNER", "MANAGER" and "" rank 0, 1 and 100, so members with no
        // role come after everyone else.
        if (TextUtils.isEmpty(roleName)) {
            return 100;
        }
        String r = roleName.toUpperCase(Locale.US);
        if (r.contains("OWNER")) {
            return 0;
        }
        return 1;
    }

    /**
     * 请求成员的用户资料，补齐公司名/头像/国家/标签；有字段更新时刷新列表。
     */
    private void enrichProfiles(@Nullable List<WxImTribeContact> maybeUsers) {
        if (maybeUsers == null || maybeUsers.isEmpty()) {
            return;
        }
        // Without a stored conversation there is no chat token, so no profiles are requested.
        if (mConversation == null) {
            return;
        }
        String chatToken = ChatTokenConfig.getChatTokenByConversation(mConversation);
        Set<ContactRequestId> requests = new HashSet<>();
        for (WxImTribeContact u : maybeUsers) {
            if (u == null || TextUtils.isEmpty(u.getAliId())) {
                continue;
            }
            // A missing chat token is sent as an empty string; members with no aliId are skipped.
            requests.add(new ContactRequestId(u.getAliId(), chatToken == null ? "" : chatToken));
        }
        if (requests.isEmpty()) {
            return;
        }
        ImEngine.withAliId(mSelfAliId).getImContactService().requestUserProfile(new ArrayList<>(requests), null, new ImCallback<List<ImUser>>() {
            @Override
            public void onSuccess(@Nullable List<ImUser> data) {
                if (mDestroyed || data == null || data.isEmpty()) {
                    return;
                }
                // Profiles are indexed by aliId so each model can be matched in a single pass over
                // mAll.
                Map<String, ImUser> map = new HashMap<>();
                for (ImUser u : data) {
                    if (u == null || TextUtils.isEmpty(u.getAliId())) {
                        continue;
                    }
                    map.put(u.getAliId(), u);
                }
                boolean updated = false;
                for (TribeMemberModel m : mAll) {
                    ImUser u = map.get(m.getAliId());
                    if (u == null) {
                        continue;
                    }
                    ImUserProfile p = u.getUserProfile();
                    String companyName = p.getCompanyName();
                    // Only non-empty profile values overwrite a field, so a sparse profile never
                    // blanks data set during mapping.
                    if (!TextUtils.isEmpty(companyName)) {
                        m.setCompanyName(companyName);
                        updated = true;
                    }
                    String avatar = p.getAvatar();
                    if (!TextUtils.isEmpty(avatar)) {
                        m.setAvatarUrl(avatar);
                        updated = true;
                    }
                    String country = p.getCountryCode();
                    if (!TextUtils.isEmpty(country)) {
                        m.setCountryCode(country);
                        updated = true;
                    }
                    String tag = p.getTag();
                    if (!TextUtils.isEmpty(tag)) {
                        m.setProfileTag(tag);
                        updated = true;
                    }
                }
                // The list is rebound only when at least one field was written.
                if (updated) {
                    runOnMain(() -> mViewer.bindMembers(applyFilter(mQuery)));
                }
            }

            @Override
            public void onError(Throwable error, String errorMsg) {
                // A profile failure is only logged; the list already bound from the member data
                // stays as it is.
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "requestUserProfile error: " + errorMsg);
                }
            }
        }, new TrackFrom("TribeMemberList"));
    }

    private static final Comparator<TribeMemberModel> MEMBER_ORDER = (a, b) -> {
        int ra = roleRank(a.getRoleName());
        int rb = roleRank(b.getRoleName());
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        // Members of the same rank are ordered by nickname, ignoring case, and a null nickname
        // sorts as an empty string, ahead of the others.
        return nz(a.getNickName()).compareToIgnoreCase(nz(b.getNickName()));
    };

    /**
     * Callbacks the presenter drives; every call reaches them through runOnMain on the main
     * thread.
     */
    public interface TribeMemberListViewer {
        @MainThread
        void showLoading(boolean show);

        @MainThread
        void showError(@Nullable String message);

        @MainThread
        void bindMembers(@NonNull List<TribeMemberModel> members);
    }

    public void refresh() {
        // Reloads without showing the loading indicator, though the error path still calls
        // showLoading(false).
        reloadInternal(false);
    }
}
