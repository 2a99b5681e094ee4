/*
 * Checks a chosen list of aliIds before a group is created, in increasing cost. The first step
 * uses only local rules: no empty id, a supported format, not the user's own id, and not an
 * official account. The second step also looks up the contact block list. The async entry point
 * repeats the local step, then runs the remote collection on a background task and posts exactly
 * one Callback method to the main-thread Handler, unless the caller reports cancellation. Every
 * failing check returns a localized message; a null result means the list passed.
 */
package com.alibaba.hermes.im.tribe.create;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.contact.ImContactService;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 建群成员候选集的预校验：分层执行。
 * <ol>
 *   <li>{@link #validateSyncBeforeRemote}：本地规则，无网络。</li>
 *   <li>{@link #validateSyncIncludingContactBlock}：额外校验联系人黑名单，仍为同步。</li>
 *   <li>{@link #runNetworkPrecheckAsync}：{@link TribeCreateMemberPrecheck#collectInvalidAliIds} 在后台任务中执行，结果经回调回到主线程。</li>
 * </ol>
 */
public final class TribeMemberSelectionPrecheck {

    /** 供 {@link #runNetworkPrecheckAsync} 在回调前判断是否已取消（如页面已销毁）。 */
    public interface PrecheckCancellation {

        /**
         * Checked both before posting and again inside each posted runnable, because the page may
         * be destroyed between the two.
         */
        boolean isCancelled();
    }

    /**
     * Each run of runNetworkPrecheckAsync reports through at most one of these methods, always
     * from a runnable posted to the given Handler.
     */
    @MainThread
    public interface Callback {

        void onPrecheckPassed();

        void onPrecheckInvalidMembers(@NonNull List<String> invalidAliIds);

        void onPrecheckError(@NonNull String message);
    }

    private TribeMemberSelectionPrecheck() {
    }

    /**
     * 网络前本地同步校验：不空、格式、非自己、非官方。未通过返回文案；通过返回 {@code null}。
     */
    @Nullable
    public static String validateSyncBeforeRemote(
            @NonNull Context context, @NonNull String selfAliId, @NonNull List<String> aliIds) {
        // Empty ids are rejected for the whole list before any per-id rule, and give the generic
        // retry text.
        if (TribeCreateSelectionValidator.containsEmptyAliId(aliIds)) {
            return context.getString(R.string.common_failed_retry);
        }
        // Ids are checked in list order and the first failure decides the message. For example,
        // [valid, official, self] gives the official-account text, because the official id comes
        // before the self id.
        for (String aliId : aliIds) {
            if (ImUtils.isUnSupportAliId(aliId)) {
                return context.getString(R.string.common_failed_retry);
            }
            if (selfAliId.equals(aliId)) {
                return context.getString(R.string.common_failed_retry);
            }
            if (OfficialAccountUtils.isChatOfficial(aliId)) {
                return context.getString(R.string.im_tribe_create_validation_official);
            }
        }
        return null;
    }

    /**
     * 同步：含黑名单。
     */
    @Nullable
    public static String validateSyncIncludingContactBlock(
            @NonNull Context context, @NonNull String selfAliId, @NonNull List<String> aliIds) {
        // The local rules run first, so the block list is consulted only for a list that already
        // passed them.
        String quick = validateSyncBeforeRemote(context, selfAliId, aliIds);
        if (quick != null) {
            return quick;
        }
        // The block list comes from the engine bound to the user's own aliId.
        ImContactService contactService = ImEngine.withAliId(selfAliId).getImContactService();
        for (String a : aliIds) {
            if (contactService.isBlock(a)) {
                return context.getString(R.string.im_tribe_create_validation_blocked);
            }
        }
        return null;
    }

    /**
     * 等价于 {@link #validateSyncBeforeRemote}。
     */
    @Nullable
    public static String validateSelectedMembersSyncQuick(
            @NonNull Context context, @NonNull String selfAliId, @NonNull List<String> aliIds) {
        // Alias for the local-only check.
        return validateSyncBeforeRemote(context, selfAliId, aliIds);
    }

    /**
     * 在后台线程跑一次 {@link TribeCreateMemberPrecheck#collectInvalidAliIds}，结果回到主线程；
     * 卡片顺序与输入 aliIds 对齐。
     *
     * @param isCancelled 如 Activity 销毁后返回 {@code true}，跳过回调
     */
    public static void runNetworkPrecheckAsync(
            @NonNull Context context,
            @NonNull Handler mainHandler,
            @NonNull String selfAliId,
            @NonNull List<String> aliIds,
            @NonNull PrecheckCancellation isCancelled,
            @NonNull Callback callback) {
        // A local failure is still posted rather than reported directly, so the callback never
        // runs inside this call and always runs on the Handler's thread.
        String quick = validateSyncBeforeRemote(context, selfAliId, aliIds);
        if (quick != null) {
            mainHandler.post(
                    () -> {
                        if (isCancelled.isCancelled()) {
                            return;
                        }
                        callback.onPrecheckError(quick);
                    });
            return;
        }
        // The remote collection runs as a network-async task; both outcome handlers post to
        // mainHandler before touching the callback.
        Async.on(() -> TribeCreateMemberPrecheck.collectInvalidAliIds(selfAliId, aliIds))
                .success(
                        invalidAliIds -> {
                            if (isCancelled.isCancelled()) {
                                return;
                            }
                            // A null or empty result counts as a pass.
                            if (invalidAliIds == null || invalidAliIds.isEmpty()) {
                                mainHandler.post(
                                        () -> {
                                            if (isCancelled.isCancelled()) {
                                                return;
                                            }
                                            callback.onPrecheckPassed();
                                        });
                                return;
                            }
                            mainHandler.post(
                                    () -> {
                                        if (isCancelled.isCancelled()) {
                                            return;
                                        }
                                        // Puts the invalid ids into input order, e.g. input [a, b,
                                        // c] with result [c, a] gives [a, c]; an id repeated in
                                        // the input appears once per repeat.
                                        List<String> forDialog = new ArrayList<>();
                                        for (String a : aliIds) {
                                            if (invalidAliIds.contains(a)) {
                                                forDialog.add(a);
                                            }
                                        }
                                        // If no returned id appears in the input, the result is
                                        // passed on as returned, so the callback never gets an
                                        // empty list while invalid ids exist.
                                        if (forDialog.isEmpty()) {
                                            for (String a : invalidAliIds) {
                                                forDialog.add(a);
                                            }
                                        }
                                        callback.onPrecheckInvalidMembers(forDialog);
                                    });
                        })
                .error(
                        throwable -> {
                            if (isCancelled.isCancelled()) {
                                return;
                            }
                            // Records a monitoring event with the exception's simple class name
                            // and its message, with an empty string when there is no message; a
                            // null throwable skips the event but still reports an error.
                            if (throwable != null) {
                                String msg = throwable.getMessage();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "";
                                }
                                ImUtils.monitorUT(
                                        "TribeCreateNetworkPrecheckFail",
                                        new TrackMap("type", throwable.getClass().getSimpleName())
                                                .addMap("msg", msg));
                            }
                            // The user sees only the generic retry text; the exception details go
                            // to monitoring only.
                            final String retry = context.getString(R.string.common_failed_retry);
                            mainHandler.post(
                                    () -> {
                                        if (isCancelled.isCancelled()) {
                                            return;
                                        }
                                        callback.onPrecheckError(retry);
                                    });
                        })
                .fireNetworkAsync();
    }
}
