/*
 * Loads a group's member list, turns it into sorted candidate rows for a member-removal screen,
 * and sends removal requests for chosen members. Both load and removeMembers call
 * showLoading(true) on the calling thread, start an asynchronous request through the tribe service
 * bound to the caller's own aliId, and post each reply to the main looper through runOnMain. Each
 * posted reply clears the loading state before reporting the result or the error. The mDestroyed
 * flag, set by onDestroy, is checked when a reply arrives, so replies that arrive after onDestroy
 * post nothing.
 */
package com.alibaba.hermes.im.tribe.remove;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.tribe.model.TribeRemoveCandidate;
import com.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.openim.model.WxImTribeContact;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 移群成员：加载{@link #load()}、执行移除{@link #removeMembers(java.util.List)}；
 * UI 经 {@link TribeRemoveUi} 接收主线程回调。
 */
public class TribeRemovePresenter {
    public interface TribeRemoveUi {
        /** 必在<strong>主线程</strong>回调 */
        @MainThread
        void showLoading(boolean on);
        @MainThread
        void showError(@Nullable String message);
        /**
         * @param removableCount 可移除成员数量
         */
        @MainThread
        void onLoadSuccess(@NonNull List<TribeRemoveCandidate> candidates, int removableCount);
        /**
         * 移除成员成功
         */
        @MainThread
        void onRemoveMembersSuccess();
    }

    private static final String TAG = "TribeRemovePresenter";

    private final TribeRemoveUi mUi;
    @NonNull
    private final String mSelfAliId;
    @NonNull
    private final String mConversationId;
    @NonNull
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Written by onDestroy and read inside the service callbacks; it only stops new posts and does
     * not cancel a request already in flight.
     */
    private boolean mDestroyed;

    public TribeRemovePresenter(@NonNull TribeRemoveUi ui, @NonNull String selfAliId,
                            @NonNull String conversationId) {
        this.mUi = ui;
        this.mSelfAliId = selfAliId;
        this.mConversationId = conversationId;
    }

    /**
     * Sorts by display name ignoring case, with a null name compared as an empty string, so
     * unnamed members come first; e.g. "bob", null, "Alice" ends as null, "Alice", "bob".
     */
    private static final Comparator<WxImTribeContact> CONTACT_ORDER = new Comparator<WxImTribeContact>() {
        @Override
        public int compare(WxImTribeContact a, WxImTribeContact b) {
            if (a == null || b == null) {
                return 0;
            }
            return nullToEmpty(a.getDisplayName()).compareToIgnoreCase(nullToEmpty(b.getDisplayName()));
        }
    };

    @NonNull
    private static String nullToEmpty(@Nullable String s) {
        return s == null ? "" : s;
    }

    /**
     * Drops null entries and sorts a copy, so the caller's list keeps its order, then maps each
     * contact to a row of aliId, display name, company name, avatar and block reason. A null or
     * empty input gives a new empty list.
     */
    @NonNull
    private List<TribeRemoveCandidate> buildRows(@Nullable List<WxImTribeContact> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return new ArrayList<>();
        }
        List<WxImTribeContact> copy = new ArrayList<>(contacts.size());
        for (WxImTribeContact c : contacts) {
            if (c != null) {
                copy.add(c);
            }
        }
        Collections.sort(copy, CONTACT_ORDER);
        List<TribeRemoveCandidate> out = new ArrayList<>(copy.size());
        for (WxImTribeContact c : copy) {
            TribeRemoveCandidate.BlockReason br = resolveBlockReason(c.getAliId());
            String name = c.getDisplayName();
            String ext1 = c.getUserProfile().getCompanyName();
            String ext2 = c.getUserProfile().getAvatar();
            out.add(new TribeRemoveCandidate(c.getAliId(), name,
                ext1, ext2, br));
        }
        return out;
    }

    /**
     * Counts rows whose isRemovable() is true; this is the removableCount handed to onLoadSuccess.
     */
    private static int countRemovable(@NonNull List<TribeRemoveCandidate> list) {
        int n = 0;
        for (TribeRemoveCandidate c : list) {
            if (c.isRemovable()) {
                n++;
            }
        }
        return n;
    }

    /**
     * Only the caller's own aliId is blocked, as SELF; e.g. with self "u1", member "u1" gets SELF
     * and "u2" gets NONE. TextUtils.equals also treats two nulls as equal.
     */
    @NonNull
    private TribeRemoveCandidate.BlockReason resolveBlockReason(@NonNull String contactAliId) {
        if (TextUtils.equals(mSelfAliId, contactAliId)) {
            return TribeRemoveCandidate.BlockReason.SELF;
        }
        return TribeRemoveCandidate.BlockReason.NONE;
    }

    public void load() {
        mUi.showLoading(true);
        ImEngine.withAliId(mSelfAliId).getTribeService().listAllMembers(
            mConversationId, true, new ImCallback<List<WxImTribeContact>>() {
                @Override
                public void onError(Throwable throwable, String errorMessage) {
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

                @Override
                public void onSuccess(@Nullable List<WxImTribeContact> result) {
                    if (mDestroyed) {
                        return;
                    }
                    // Rows are built and counted on the thread that delivers the callback, before
                    // posting, so only the finished list and count cross to the main thread.
                    final List<TribeRemoveCandidate> rows = buildRows(result);
                    final int r = countRemovable(rows);
                    runOnMain(() -> {
                        mUi.showLoading(false);
                        mUi.onLoadSuccess(rows, Math.max(0, r));
                    });
                }
            });
    }

    /**
     * An empty list returns at once, with no loading state shown and no request sent.
     */
    public void removeMembers(@NonNull final List<String> targetAliIds) {
        if (targetAliIds.isEmpty()) {
            return;
        }
        mUi.showLoading(true);
        ImEngine.withAliId(mSelfAliId).getTribeService().removeMembers(
            mConversationId, targetAliIds, new ImCallback<Boolean>() {
                @Override
                public void onError(Throwable throwable, @Nullable String errorMessage) {
                    if (mDestroyed) {
                        return;
                    }
                    runOnMain(() -> {
                        mUi.showLoading(false);
                        mUi.showError(errorMessage);
                    });
                }

                @Override
                public void onSuccess(@Nullable Boolean result) {
                    if (mDestroyed) {
                        return;
                    }
                    runOnMain(() -> {
                        mUi.showLoading(false);
                        mUi.onRemoveMembersSuccess();
                    });
                }
            });
    }

    /**
     * Posts rather than running inline, so UI calls happen on the main thread one loop later even
     * when the reply already arrives there.
     */
    private void runOnMain(@NonNull Runnable r) {
        mMain.post(r);
    }

    public void onDestroy() {
        mDestroyed = true;
    }
}
