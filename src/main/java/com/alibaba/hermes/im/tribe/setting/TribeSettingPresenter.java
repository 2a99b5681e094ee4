/*
 * Drives a group chat settings screen: it fetches one conversation and its members through
 * ImEngine for the given account, maps them into TribeInfoModel and TribeMemberModel objects, and
 * hands them to a TribeSettingUi. User actions (mute, pin, rename, leave, disband) call the IM
 * services asynchronously. Their success callbacks and tribe change events for this conversation
 * lead to reloadInternal, which loads the conversation first and then, if asked, the members.
 * onCreate must run first to register the change listener and start the first load. onDestroy sets
 * a flag that every result callback and every posted UI task checks, so nothing reaches the UI
 * afterwards.
 */
package com.alibaba.hermes.im.tribe.setting;

import android.alibaba.track.base.model.TrackFrom;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.tribe.model.TribeInfoModel;
import com.alibaba.hermes.im.tribe.model.TribeMemberModel;
import com.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImTribeChangeListener;
import com.alibaba.openatm.openim.model.WxImTribeContact;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;


/**
 * 群设置页面的状态管理与 IM 调用层。
 *
 * <p>该类负责：</p>
 * <ul>
 *     <li>加载会话信息与群成员列表。</li>
 *     <li>监听群资料变更并刷新页面状态。</li>
 *     <li>调用群相关 IM 动作（改名、退群、解散群）。</li>
 * </ul>
 *
 * <p>所有 {@link TribeSettingUi} 的回调方法都仅允许在主线程触发，且均被标注了
 * {@link MainThread}。</p>
 */
public class TribeSettingPresenter implements ImTribeChangeListener {

    private static final String TAG = "TribeSettingPresenter";

    /**
     * Bound to the main looper, so tasks posted through runOnMain run on the UI thread whatever
     * thread the IM callback came in on.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private final TribeSettingUi mUi;
    private final String mSelfAliId;
    private final String mConversationId;

    /**
     * Set once by onDestroy and never cleared; read from callback threads and from posted tasks to
     * drop late results.
     */
    private boolean mDestroyed;
    /**
     * Stays false until setCurrentUserOwner is called; loadMembers works out ownership separately
     * and never writes this field, so leaveTribe relies only on what the caller set.
     */
    private boolean mIsOwner;

    /**
     * The constructor only stores its arguments; no listener is registered and nothing is loaded
     * until onCreate.
     */
    public TribeSettingPresenter(
            @NonNull TribeSettingUi ui,
            @NonNull String selfAliId,
            @NonNull String conversationId) {
        this.mUi = ui;
        this.mSelfAliId = selfAliId;
        this.mConversationId = conversationId;
    }

    /**
     * 标记 presenter 已销毁，并移除群变更监听。
     */
    public void onDestroy() {
        // The flag is set before unregistering, so requests still in flight, whose callbacks
        // arrive later, return early instead of touching the UI.
        mDestroyed = true;
        ImEngine.withAliId(mSelfAliId).getTribeService().unregisterTribeChangeListener(this);
    }

    /**
     * 页面创建后注册群变更监听并触发首次数据加载。
     *
     * <p>内部异步动作结束后会通过主线程回调 UI。</p>
     */
    public void onCreate() {
        // The listener is registered before the first load, so a title or status change that
        // arrives during the load still triggers another reload.
        ImEngine.withAliId(mSelfAliId).getTribeService().registerTribeChangeListener(this);
        reloadAll();
    }

    /**
     * 设置会话免打扰开关。
     *
     * @param mute true 表示开启免打扰，false 表示关闭免打扰。
     *
     * <p>失败时会通过主线程回调 {@link TribeSettingUi#onMuteSetFailed(boolean)}。</p>
     */
    public void setMute(boolean mute) {
        // Mute and unmute use separate service calls with identical callback handling.
        if (mute) {
            ImEngine.withAliId(mSelfAliId).getImConversationService()
                    .mute(mConversationId, new ImCallback<Boolean>() {
                        @Override
                        public void onError(Throwable throwable, @Nullable String extra) {
                            if (mDestroyed) {
                                return;
                            }
                            // Passes the state from before the request, so the UI can put the
                            // switch back; for example, a failed setMute(true) calls
                            // onMuteSetFailed(false).
                            runOnMain(() -> mUi.onMuteSetFailed(!mute));
                        }

                        @Override
                        public void onSuccess(@Nullable Boolean value) {
                            if (mDestroyed) {
                                return;
                            }
                            // Called straight from the callback thread; this is allowed because a
                            // reload with both flags false only issues a request, and all of its
                            // UI updates are posted through runOnMain.
                            refreshAfterSwitchSuccess();
                        }

                        @Override
                        public void onComplete() {
                            // onComplete and onProgress only defer to the interface defaults, and
                            // they do not check mDestroyed because they never touch the UI.
                            ImCallback.super.onComplete();
                        }

                        @Override
                        public void onProgress(int progress) {
                            ImCallback.super.onProgress(progress);
                        }
                    });
        } else {
            ImEngine.withAliId(mSelfAliId).getImConversationService()
                    .unmute(mConversationId, new ImCallback<Boolean>() {
                        @Override
                        public void onError(Throwable throwable, @Nullable String extra) {
                            if (mDestroyed) {
                                return;
                            }
                            runOnMain(() -> mUi.onMuteSetFailed(!mute));
                        }

                        @Override
                        public void onSuccess(@Nullable Boolean value) {
                            if (mDestroyed) {
                                return;
                            }
                            refreshAfterSwitchSuccess();
                        }

                        @Override
                        public void onComplete() {
                            ImCallback.super.onComplete();
                        }

                        @Override
                        public void onProgress(int progress) {
                            ImCallback.super.onProgress(progress);
                        }
                    });
        }
    }

    /**
     * 设置会话置顶状态。
     *
     * @param top true 表示置顶，false 表示取消置顶。
     *
     * <p>失败时会通过主线程回调 {@link TribeSettingUi#onPinSetFailed(boolean)}。</p>
     */
    public void setPinned(boolean top) {
        // Same shape as setMute: pin and unpin differ only in the service call. On failure the UI
        // gets the previous pin state, e.g. setPinned(false) failing gives onPinSetFailed(true).
        if (top) {
            ImEngine.withAliId(mSelfAliId).getImConversationService()
                    .pinConversation(mConversationId, new ImCallback<Boolean>() {
                        @Override
                        public void onError(Throwable throwable, @Nullable String extra) {
                            if (mDestroyed) {
                                return;
                            }
                            runOnMain(() -> mUi.onPinSetFailed(!top));
                        }

                        @Override
                        public void onSuccess(@Nullable Boolean value) {
                            if (mDestroyed) {
                                return;
                            }
                            refreshAfterSwitchSuccess();
                        }

                        @Override
                        public void onComplete() {
                            ImCallback.super.onComplete();
                        }

                        @Override
                        public void onProgress(int progress) {
                            ImCallback.super.onProgress(progress);
                        }
                    });
        } else {
            ImEngine.withAliId(mSelfAliId).getImConversationService()
                    .unpinConversation(mConversationId, new ImCallback<Boolean>() {
                        @Override
                        public void onError(Throwable throwable, @Nullable String extra) {
                            if (mDestroyed) {
                                return;
                            }
                            runOnMain(() -> mUi.onPinSetFailed(!top));
                        }

                        @Override
                        public void onSuccess(@Nullable Boolean value) {
                            if (mDestroyed) {
                                return;
                            }
                            refreshAfterSwitchSuccess();
                        }

                        @Override
                        public void onComplete() {
                            ImCallback.super.onComplete();
                        }

                        @Override
                        public void onProgress(int progress) {
                            ImCallback.super.onProgress(progress);
                        }
                    });
        }
    }

    /**
     * 利用当前会话 id 变更群名。
     *
     * @param groupName 新群名。
     *
     * <p>业务失败会通过 {@link TribeSettingUi#showTribeRenameServerError(String)} 回调。</p>
     */
    public void updateGroupName(@NonNull String groupName) {
        // Only surrounding whitespace is removed. A name of only spaces becomes an empty string
        // and is still sent; it is not rejected here.
        String trimmed = groupName.trim();
        ImEngine.withAliId(mSelfAliId).getTribeService()
                .updateName(mConversationId, "", trimmed, new ImCallback<Boolean>() {
                    @Override
                    public void onError(Throwable throwable, @Nullable String extra) {
                        if (mDestroyed) {
                            return;
                        }
                        runOnMain(() -> mUi.showTribeRenameServerError(extra));
                    }

                    @Override
                    public void onSuccess(@Nullable Boolean value) {
                        if (mDestroyed) {
                            return;
                        }
                        // The sheet is dismissed before reloadAll, and both run inside the same
                        // main-thread task, so the loading indicator shown by reloadAll is also
                        // set on the main thread.
                        runOnMain(() -> {
                            mUi.dismissTribeRenameSheet();
                            reloadAll();
                        });
                    }

                    @Override
                    public void onComplete() {
                        ImCallback.super.onComplete();
                    }

                    @Override
                    public void onProgress(int progress) {
                        ImCallback.super.onProgress(progress);
                    }
                });
    }

    @Override
    public void onTribeStatusChanged(String conversationId, String status) {
        // Events for other conversations are ignored. Both listener methods trigger a full reload
        // with loading shown, not just a title or status update.
        if (mDestroyed || !TextUtils.equals(conversationId, mConversationId)) {
            return;
        }
        reloadAll();
    }

    @Override
    public void onTribeTitleChanged(String conversationId, String title) {
        if (mDestroyed || !TextUtils.equals(conversationId, mConversationId)) {
            return;
        }
        reloadAll();
    }

    /**
     * 设置当前用户是否为群主。
     *
     * <p>该方法不直接操作 UI。</p>
     */
    public void setCurrentUserOwner(boolean owner) {
        mIsOwner = owner;
    }

    /**
     * 调用 IM 接口退出群组。
     *
     * <p>当用户是群主时，不调用接口并通过 UI 展示提示。</p>
     */
    public void leaveTribe() {
        // The owner check uses only mIsOwner, so if setCurrentUserOwner was never called, an owner
        // reaches the leave request. The prompt is posted, so it runs later even when leaveTribe
        // is called on the main thread.
        if (mIsOwner) {
            runOnMain(() -> mUi.showOwnerCannotLeave());
            return;
        }
        // Called directly on the caller's thread; both callback outcomes hide the indicator again
        // before reporting.
        mUi.showLoading(true);
        ImEngine.withAliId(mSelfAliId).getTribeService().leave(mConversationId, "", new ImCallback<Boolean>() {
            @Override
            public void onError(Throwable throwable, @Nullable String extra) {
                if (mDestroyed) {
                    return;
                }
                runOnMain(() -> {
                    mUi.showLoading(false);
                    mUi.showError(extra);
                });
            }

            @Override
            public void onSuccess(@Nullable Boolean value) {
                if (mDestroyed) {
                    return;
                }
                runOnMain(() -> {
                    mUi.showLoading(false);
                    mUi.onLeaveTribeSuccess();
                });
            }

            @Override
            public void onComplete() {
                ImCallback.super.onComplete();
            }

            @Override
            public void onProgress(int progress) {
                ImCallback.super.onProgress(progress);
            }
        });
    }

    /**
     * 解散当前群组。
     *
     * <p>成功时由 UI 接收 {@link TribeSettingUi#onDisbandTribeSuccess()}。</p>
     */
    public void disbandTribe() {
        // Unlike leaveTribe, there is no mIsOwner check here; the request is always sent, and its
        // result is reported through showError or onDisbandTribeSuccess.
        mUi.showLoading(true);
        ImEngine.withAliId(mSelfAliId).getTribeService().dismiss(mConversationId, new ImCallback<Boolean>() {
            @Override
            public void onError(Throwable throwable, @Nullable String extra) {
                if (mDestroyed) {
                    return;
                }
                runOnMain(() -> {
                    mUi.showLoading(false);
                    mUi.showError(extra);
                });
            }

            @Override
            public void onSuccess(@Nullable Boolean value) {
                if (mDestroyed) {
                    return;
                }
                runOnMain(() -> {
                    mUi.showLoading(false);
                    mUi.onDisbandTribeSuccess();
                });
            }

            @Override
            public void onComplete() {
                ImCallback.super.onComplete();
            }

            @Override
            public void onProgress(int progress) {
                ImCallback.super.onProgress(progress);
            }
        });
    }

    /**
     * 返回成员区域展示用的槽位数，目前固定为 6。
     *
     * <p>该方法为同步计算，无 UI 交互。</p>
     */
    public int computeDisplaySlots(boolean hasAddSlot) {
        return 6;
    }

    /**
     * 成员列表变化（如踢人、邀请）后刷新页面。
     *
     * <p>该方法会重新拉取成员列表。</p>
     */
    public void refreshAfterMemberListChanged() {
        // Passes no loading flag, yet loadMembers still calls showLoading(false) in both of its
        // outcomes, so the indicator is hidden even though this path never showed it.
        reloadInternal(false, true);
    }

    /**
     * 开关变化后刷新页面数据。
     *
     * <p>该方法不重拉成员列表，只刷新会话项。</p>
     */
    public void refreshAfterSwitchSuccess() {
        // With both flags false, the only UI call is bindTribeInfo, with no change to the loading
        // indicator.
        reloadInternal(false, false);
    }

    /**
     * 全量刷新页面（会话 + 成员）。
     *
     * <p>该方法通常在首次进入或群资料变更时调用。</p>
     */
    public void reloadAll() {
        reloadInternal(true, true);
    }

    /**
     * withLoading controls whether the indicator is shown here and, when members are skipped,
     * hidden after the conversation loads; refreshMembers chains loadMembers after the
     * conversation. For example, reloadAll (true, true) shows loading, binds the info, then
     * loadMembers hides it.
     */
    private void reloadInternal(boolean withLoading, boolean refreshMembers) {
        // This call is not posted, so it runs on whatever thread called reloadAll or
        // reloadInternal.
        if (withLoading) {
            mUi.showLoading(true);
        }
        loadConversationThenMembers(withLoading, refreshMembers);
    }

    private void loadConversationThenMembers(boolean withLoading, boolean refreshMembers) {
        // The member load starts only inside this callback, so members are never fetched if the
        // conversation lookup fails.
        ImEngine.withAliId(mSelfAliId).getImConversationService().getConversation(
                mConversationId,
                true,
                (conversation, error) -> {
                    if (mDestroyed) {
                        return;
                    }
                    // A missing conversation ends the chain: loading is hidden and the error is
                    // shown. A null error gives a null message, while an error whose getMessage()
                    // is null becomes the text "null" through String.valueOf.
                    if (conversation == null) {
                        runOnMain(() -> {
                            mUi.showLoading(false);
                            mUi.showError(error == null ? null : String.valueOf(error.getMessage()));
                        });
                        return;
                    }
                    TribeInfoModel model = new TribeInfoModel();
                    model.setConversationId(mConversationId);
                    // Defaults apply when there is no tribe profile: the title is an empty string
                    // and the icon is null. A profile with a null title still passes that null on.
                    String title = "";
                    String iconUrl = null;
                    if (conversation.getTribeProfile() != null) {
                        title = conversation.getTribeProfile().getTitle();
                        iconUrl = conversation.getTribeProfile().getIcon();
                    }
                    model.setTitle(title);
                    model.setGroupIconUrl(iconUrl);
                    model.setMute(conversation.isMute());
                    model.setTop(conversation.isTop());
                    // Info is bound before members are requested, so the header can show while the
                    // member list is still loading.
                    runOnMain(() -> mUi.bindTribeInfo(model));

                    // When members are loaded, hiding the indicator is left to loadMembers, which
                    // hides it on success and on error.
                    if (refreshMembers) {
                        loadMembers();
                    } else if (withLoading) {
                        runOnMain(() -> mUi.showLoading(false));
                    }
                },
                new TrackFrom("TribeSettingLoadConv"));
    }

    /**
     * 加载群成员列表，并根据角色/权限更新页面呈现状态。
     *
     * <p>成功后通过主线程更新 {@link TribeSettingUi#bindMembers}。</p>
     */
    private void loadMembers() {
        ImEngine.withAliId(mSelfAliId).getTribeService().listAllMembers(mConversationId, false, new ImCallback<List<WxImTribeContact>>() {
            @Override
            public void onError(Throwable throwable, String extra) {
                if (mDestroyed) {
                    return;
                }
                // The error is logged only when debug logging is on; the UI sees the same extra
                // text either way.
                if (ImLog.debug()) {
                    ImLog.dTribe(TAG, "listAllMembers error: " + extra);
                }
                runOnMain(() -> {
                    mUi.showLoading(false);
                    mUi.showError(extra);
                });
            }

            @Override
            public void onSuccess(@Nullable List<WxImTribeContact> list) {
                if (mDestroyed) {
                    return;
                }
                // Mapping and sorting run on the callback thread; only the finished list goes to
                // the main thread.
                List<TribeMemberModel> uiList = mapMembers(list);
                // Ownership comes from the fetched list: the entry whose aliId equals this
                // account's id must have a role name containing OWNER.
                boolean ownerCanManage = isCurrentUserOwner(uiList);
                int slots = computeDisplaySlots(ownerCanManage);
                runOnMain(() -> {
                    mUi.showLoading(false);
                    // The same ownership result is passed as both showAdd and showRemove, so an
                    // owner sees both controls and anyone else sees neither. The slot count is the
                    // fixed 6 from computeDisplaySlots.
                    mUi.bindMembers(uiList, ownerCanManage, ownerCanManage, slots);
                });
            }

            @Override
            public void onComplete() {
                ImCallback.super.onComplete();
            }

            @Override
            public void onProgress(int progress) {
                ImCallback.super.onProgress(progress);
            }
        });
    }

    /**
     * 将 IM 层的群成员结构体转换为 UI 模型并按角色排序。
     *
     * <p>该方法不直接操作 UI，只返回可直接绑定到页面的数据。</p>
     */
    private List<TribeMemberModel> mapMembers(@Nullable List<WxImTribeContact> source) {
        // A null or empty source gives a new empty list, never null, so isCurrentUserOwner and
        // bindMembers can iterate it directly.
        if (source == null || source.isEmpty()) {
            return new ArrayList<>();
        }
        List<TribeMemberModel> uiList = new ArrayList<>(source.size());
        for (WxImTribeContact item : source) {
            // Null entries are skipped, so the result can be shorter than the source.
            if (item == null) {
                continue;
            }
            TribeMemberModel member = new TribeMemberModel();
            member.setAliId(item.getAliId());
            member.setNickName(item.getDisplayName());
            if (item.getUserProfile() != null) {
                member.setAvatarUrl(item.getUserProfile().getAvatar());
            }
            // A member with no role gets an empty role name; roleRank then gives it rank 100,
            // which sorts it last.
            member.setRoleName(item.getRole() == null ? "" : item.getRole().name());
            uiList.add(member);
        }
        // Collections.sort is stable, so members with the same rank keep their server order. For
        // example, roles [MEMBER, none, OWNER] come out as [OWNER, MEMBER, none].
        Collections.sort(uiList, new Comparator<TribeMemberModel>() {
            @Override
            public int compare(TribeMemberModel left, TribeMemberModel right) {
                int lr = roleRank(left.getRoleName());
                int rr = roleRank(right.getRoleName());
                return Integer.compare(lr, rr);
            }
        });
        return uiList;
    }

    /**
     * 判断当前会话用户是否是群主。
     *
     * <p>该方法仅做数据判断，不触发 UI 行为。</p>
     */
    private boolean isCurrentUserOwner(@NonNull List<TribeMemberModel> list) {
        // The first entry that matches both the id and the role decides the result. An empty list,
        // or a matching id with a non-owner role, gives false.
        for (TribeMemberModel member : list) {
            if (TextUtils.equals(mSelfAliId, member.getAliId()) && isOwnerRoleName(member.getRoleName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOwnerRoleName(@Nullable String roleName) {
        // The check is case-insensitive and matches any name containing OWNER: "owner" and
        // "TRIBE_OWNER" both count, "ADMIN" does not. Locale.US keeps the uppercasing the same on
        // every device locale.
        return roleName != null && roleName.toUpperCase(Locale.US).contains("OWNER");
    }

    private static int roleRank(@Nullable String roleName) {
        // Ranks: empty or null gives 100, any name containing OWNER gives 0, everything else gives
        // 1. All non-owner roles therefore share rank 1 and keep their relative order.
        if (TextUtils.isEmpty(roleName)) {
            return 100;
        }
        String text = roleName.toUpperCase(Locale.US);
        if (text.contains("OWNER")) {
            return 0;
        }
        return 1;
    }

    private void runOnMain(@NonNull Runnable r) {
        // The flag is checked when the task runs, not when it is posted, so tasks already queued
        // when onDestroy runs are dropped. Posting also defers the work even if the caller is
        // already on the main thread.
        mMain.post(() -> {
            if (!mDestroyed) {
                r.run();
            }
        });
    }

    /**
     * 群设置页 UI 更新合同。所有回调都必须在主线程执行。
     */
    public interface TribeSettingUi {

        @MainThread
        void showLoading(boolean loading);

        @MainThread
        void showError(@Nullable String message);

        @MainThread
        void bindTribeInfo(@NonNull TribeInfoModel tribeInfo);

        /**
         * showAdd and showRemove always arrive with the same value from loadMembers; members
         * arrive already sorted with owners first.
         */
        @MainThread
        void bindMembers(
                @NonNull List<TribeMemberModel> members,
                boolean showAdd,
                boolean showRemove,
                int displaySlots);

        @MainThread
        void showTribeRenameServerError(@Nullable String extra);

        @MainThread
        void dismissTribeRenameSheet();

        @MainThread
        void onLeaveTribeSuccess();

        @MainThread
        void onDisbandTribeSuccess();

        @MainThread
        void showOwnerCannotLeave();

        /**
         * Receives the switch state from before the failed request, which is the state the screen
         * should show again; onPinSetFailed follows the same rule.
         */
        @MainThread
        void onMuteSetFailed(boolean shouldBeMute);

        @MainThread
        void onPinSetFailed(boolean shouldBePinned);
    }
}
