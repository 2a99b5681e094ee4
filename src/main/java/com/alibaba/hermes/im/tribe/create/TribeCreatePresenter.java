/*
 * Drives the new-group screen in three parts: loading groups and friends to pick from, running
 * member prechecks, and sending the create request. Member loading is delegated to a
 * TribeAddPresenter, which reports back through this class's TribeAddUi callbacks; those are
 * forwarded to TribeCreateView. createTribeWithName first validates locally, then runs a
 * synchronous member check that includes contact blocks, and only then calls the tribe service.
 * Errors are sorted into a group-name risk, a member risk with ids parsed from a JSON payload, or
 * a generic failure. View updates are posted to the main thread and dropped after onDestroy.
 */
package com.alibaba.hermes.im.tribe.create;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.tribe.add.TribeAddPresenter;
import com.alibaba.hermes.im.tribe.model.TribeAddCandidate;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建群聊页 P 层：创建请求 + 通讯录成员加载。
 */
public class TribeCreatePresenter implements TribeAddPresenter.TribeAddUi {

    /**
     * Server error code meaning the group name hit a risk rule; it is matched against the PaaS
     * error code first and then searched for in the merged error text.
     */
    public static final String PAAS_CODE_GROUP_NAME_HIT_RISK_RULE = "IM_GROUP_HIT_RISK_RULE";

    /** 成员命中风控（与 {@link #PAAS_CODE_GROUP_NAME_HIT_RISK_RULE} 区分）。 */
    public static final String PAAS_CODE_GROUP_USERS_HIT_RISK_RULE = "IM_GROUP_USERS_HIT_RISK_RULE";

    /**
     * Only the application context is kept, so the presenter does not hold the screen's own
     * context beyond its lifetime.
     */
    private final Context mAppContext;
    private final TribeCreateView mView;
    private final String mSelfAliId;
    /**
     * All calls into mView made by createTribeWithName go through this handler via runOnMain; the
     * other callbacks are forwarded on whatever thread calls them.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * The loader is given this presenter as its UI, so its results come back through onLoadSuccess
     * and showError and are passed on to the view.
     */
    private final TribeAddPresenter mMemberPickLoader;

    /**
     * Set by onDestroy. It is checked in the network callbacks and again inside posted runnables,
     * because a destroy can land between posting and running.
     */
    private boolean mDestroyed;

    /**
     * Receives the outcome of runMemberPrecheckAsync; the methods are annotated to run on the main
     * thread.
     */
    public interface TribeCreatePrecheckCallback {
        @MainThread
        void onPrecheckPassed();

        @MainThread
        void onPrecheckInvalidMembers(@NonNull List<String> invalidAliIds);

        @MainThread
        void onPrecheckError(@NonNull String message);
    }

    public interface TribeCreateView {
        @MainThread
        void onTribeCreateSuccess(@NonNull ImConversation conversation);

        @MainThread
        void onTribeCreateFailed(@Nullable String message);

        @MainThread
        void onTribeCreateNameRisk(@Nullable String detailMessage);

        @MainThread
        void onTribeCreateMemberRisk(@NonNull List<String> riskAliIds, @Nullable String detailMessage);

        /** 创建群请求发出前：成员同步校验不通过，未请求创建接口。 */
        @MainThread
        void onTribeCreateMemberPrecheckFailed(@NonNull String message);

        @MainThread
        void onMemberPickLoadSuccess(@NonNull List<TribeAddCandidate> groups,
                @NonNull List<TribeAddCandidate> friends, int friendTotalCount);

        @MainThread
        void onMemberPickError(@Nullable String message);

        @MainThread
        void showLoading(boolean show);
    }

    public TribeCreatePresenter(@NonNull Context context, @NonNull TribeCreateView view, @NonNull String selfAliId) {
        mAppContext = context.getApplicationContext();
        mView = view;
        mSelfAliId = selfAliId;
        // The loader gets the application context, this presenter as its callback target and the
        // caller's id.
        mMemberPickLoader = new TribeAddPresenter(mAppContext, this, mSelfAliId, null, true);
    }

    /**
     * 创建请求发出前的成员网络校验，结果回调到主线程。
     */
    public void runMemberPrecheckAsync(@NonNull List<String> memberAliIds,
            @NonNull TribeCreatePrecheckCallback callback) {
        // The destroy flag is passed as a lambda, so the precheck reads its value when results
        // arrive rather than at call time. Each result is forwarded unchanged to the caller's
        // callback.
        TribeMemberSelectionPrecheck.runNetworkPrecheckAsync(mAppContext, mMain, mSelfAliId, memberAliIds,
                () -> mDestroyed, new TribeMemberSelectionPrecheck.Callback() {
                    @Override
                    public void onPrecheckPassed() {
                        callback.onPrecheckPassed();
                    }

                    @Override
                    public void onPrecheckInvalidMembers(@NonNull List<String> invalidAliIds) {
                        callback.onPrecheckInvalidMembers(invalidAliIds);
                    }

                    @Override
                    public void onPrecheckError(@NonNull String message) {
                        callback.onPrecheckError(message);
                    }
                });
    }

    public void loadMemberPick() {
        mMemberPickLoader.load();
    }

    public void onDestroy() {
        // The flag is set before the loader is torn down, so any callback that races with teardown
        // is already ignored.
        mDestroyed = true;
        mMemberPickLoader.onDestroy();
    }

    /**
     * 同步快速校验所选成员，不通过时返回提示文案。
     */
    @Nullable
    public String validateSelectedMembersSyncQuick(@NonNull List<String> selectedIds) {
        // This lighter check does not include contact blocks; createTribeWithName uses
        // validateSyncIncludingContactBlock instead.
        return TribeMemberSelectionPrecheck.validateSelectedMembersSyncQuick(mAppContext, mSelfAliId, selectedIds);
    }

    /**
     * 同步校验所选成员（含通讯录屏蔽），不通过时返回提示文案。
     */
    @Nullable
    public String validateSelectedMembersForCreate(@NonNull List<String> selectedIds) {
        return TribeMemberSelectionPrecheck.validateSyncIncludingContactBlock(mAppContext, mSelfAliId, selectedIds);
    }

    @Override
    public void showLoading(boolean show) {
        mView.showLoading(show);
    }

    @Override
    public void onLoadSuccess(@NonNull List<TribeAddCandidate> groupItems,
            @NonNull List<TribeAddCandidate> friendItems, int totalFriendCount) {
        mView.onMemberPickLoadSuccess(groupItems, friendItems, totalFriendCount);
    }

    @Override
    public void onAddMembersSuccess() {
        // 创建流程不使用仅邀请成员回调
    }

    @Override
    public void onAddMembersFailed(@Nullable String message) {
        // 同上
    }

    @Override
    public void onAddMembersRiskBlocked(@NonNull List<String> blockedAliIds, @Nullable String message) {
        // 同上
    }

    @Override
    public void showError(@Nullable String message) {
        mView.onMemberPickError(message);
    }

    public void createTribeWithName(@NonNull String groupName, @NonNull List<String> memberAliIds) {
        // An empty name or an empty member list fails without any network call and reports the
        // generic retry text, still posted to the main thread.
        if (TextUtils.isEmpty(groupName) || memberAliIds.isEmpty()) {
            runOnMain(() -> mView.onTribeCreateFailed(mAppContext.getString(R.string.common_failed_retry)));
            return;
        }
        // This check runs on every create call even if the screen already ran it, so the service
        // is reached only with a selection that passes it.
        String memberPrecheck = TribeMemberSelectionPrecheck.validateSyncIncludingContactBlock(
                mAppContext, mSelfAliId, memberAliIds);
        if (memberPrecheck != null) {
            runOnMain(() -> mView.onTribeCreateMemberPrecheckFailed(memberPrecheck));
            return;
        }
        ImEngine.withAliId(mSelfAliId).getTribeService().createTribe(groupName, memberAliIds,
                new ImCallback<ImConversation>() {
                    @Override
                    public void onSuccess(@Nullable ImConversation imConversation) {
                        // Returning early after teardown avoids posting at all; runOnMain would
                        // also drop the update, so this is a cheaper first guard.
                        if (mDestroyed) {
                            return;
                        }
                        // A success without a conversation is reported as a failure with a null
                        // message.
                        if (imConversation == null) {
                            runOnMain(() -> mView.onTribeCreateFailed(null));
                            return;
                        }
                        runOnMain(() -> mView.onTribeCreateSuccess(imConversation));
                    }

                    @Override
                    public void onError(Throwable throwable, String message) {
                        if (mDestroyed) {
                            return;
                        }

                        // Name risk is tested before member risk, so an error that somehow carries
                        // both codes is reported as a name problem.
                        if (isNameRiskHit(throwable, message)) {
                            runOnMain(() -> mView.onTribeCreateNameRisk(mergeErrorText(throwable, message)));
                            return;
                        }

                        if (isUserRiskHit(throwable, message)) {
                            // The risk ids are parsed before posting; if no JSON payload is found
                            // the list is empty, but the view still receives the member-risk
                            // callback.
                            final List<String> riskIds = parseRiskHitMembers(throwable, message);
                            runOnMain(() -> mView.onTribeCreateMemberRisk(riskIds, mergeErrorText(throwable, message)));
                            return;
                        }

                        // Falls back to a local error string when the server message is null or
                        // empty.
                        runOnMain(() -> mView.onTribeCreateFailed(
                                TextUtils.isEmpty(message) ? mAppContext.getString(R.string.cl_create_tag_error) : message));
                    }
                });
    }

    /**
     * The post always happens, and mDestroyed is checked again on the main thread so runnables
     * queued before onDestroy never touch the view.
     */
    private void runOnMain(@NonNull Runnable r) {
        mMain.post(() -> {
            if (!mDestroyed) {
                r.run();
            }
        });
    }

    /**
     * An exact code match on ImException wins; otherwise the code is searched for in the merged
     * text. The two risk codes cannot be confused by this substring test, because neither one
     * contains the other.
     */
    private static boolean isNameRiskHit(@Nullable Throwable throwable, @Nullable String message) {
        if (throwable instanceof ImException) {
            ImException e = (ImException) throwable;
            if (PAAS_CODE_GROUP_NAME_HIT_RISK_RULE.equals(e.getPaasErrorCode())) {
                return true;
            }
        }
        final String all = mergeErrorText(throwable, message);
        return all != null && all.contains(PAAS_CODE_GROUP_NAME_HIT_RISK_RULE);
    }

    private static boolean isUserRiskHit(@Nullable Throwable throwable, @Nullable String message) {
        if (throwable instanceof ImException) {
            ImException e = (ImException) throwable;
            if (PAAS_CODE_GROUP_USERS_HIT_RISK_RULE.equals(e.getPaasErrorCode())) {
                return true;
            }
        }
        final String all = mergeErrorText(throwable, message);
        return all != null && all.contains(PAAS_CODE_GROUP_USERS_HIT_RISK_RULE);
    }

    @Nullable
    private static String mergeErrorText(@Nullable Throwable throwable, @Nullable String message) {
        if (throwable instanceof ImException) {
            final ImException e = (ImException) throwable;
            final String tips = e.getPaasErrorTips();
            if (!TextUtils.isEmpty(tips)) {
                return tips;
            }
            return e.getErrorMessage();
        }
        return message;
    }

    @Nullable
    private static String tryExtractJsonPayload(@Nullable Throwable throwable, @Nullable String message) {
        if (throwable instanceof ImException) {
            final ImException e = (ImException) throwable;
            final String tips = e.getPaasErrorTips();
            if (looksLikeJson(tips)) {
                return tips;
            }
            final String em = e.getErrorMessage();
            if (looksLikeJson(em)) {
                return em;
            }
        }
        if (looksLikeJson(message)) {
            return message;
        }
        return null;
    }

    /**
     * This is only a shape check after trimming, so " {a} " passes even though it is not valid
     * JSON; a failed parse is handled by the caller's catch.
     */
    private static boolean looksLikeJson(@Nullable String raw) {
        if (TextUtils.isEmpty(raw)) {
            return false;
        }
        final String trim = raw.trim();
        return trim.startsWith("{") && trim.endsWith("}");
    }

    @NonNull
    private static List<String> parseRiskHitMembers(@Nullable Throwable throwable, @Nullable String message) {
        final List<String> out = new ArrayList<>();
        final String payload = tryExtractJsonPayload(throwable, message);
        if (TextUtils.isEmpty(payload)) {
            return out;
        }
        try {
            final JSONObject root = new JSONObject(payload);
            appendJsonRiskMembers(out, root.optJSONArray("hitUsers"));
            appendJsonRiskMembers(out, root.optJSONArray("users"));
            appendJsonRiskMembers(out, root.optJSONArray("riskUsers"));
            final JSONObject data = root.optJSONObject("data");
            if (data != null) {
                appendJsonRiskMembers(out, data.optJSONArray("hitUsers"));
                appendJsonRiskMembers(out, data.optJSONArray("users"));
            }
        } catch (JSONException e) {
            ImUtils.monitorUT("TribeAddRiskJsonParse", new TrackMap("error", e.getMessage()));
        }
        return out;
    }

    /**
     * For an object item, aliId is used when ImUtils.hasAliId accepts it; otherwise the first
     * non-empty of displayName, nickName and name is used, and objects with none of these are
     * skipped. Other non-null items are added through String.valueOf, so the result can mix ids
     * and display names.
     */
    private static void appendJsonRiskMembers(@NonNull List<String> out, @Nullable JSONArray arr) throws JSONException {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.length(); i++) {
            final Object item = arr.get(i);
            if (item instanceof JSONObject) {
                final JSONObject obj = (JSONObject) item;
                final String aliId = obj.optString("aliId", null);
                if (ImUtils.hasAliId(aliId)) {
                    out.add(aliId);
                    continue;
                }
                String name = obj.optString("displayName", null);
                if (TextUtils.isEmpty(name)) {
                    name = obj.optString("nickName", null);
                }
                if (TextUtils.isEmpty(name)) {
                    name = obj.optString("name", null);
                }
                if (!TextUtils.isEmpty(name)) {
                    out.add(name);
                }
            } else if (item != null) {
                out.add(String.valueOf(item));
            }
        }
    }
}
