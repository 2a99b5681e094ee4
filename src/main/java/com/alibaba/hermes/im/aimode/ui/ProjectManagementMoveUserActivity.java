/*
 * Shows a checkable list of one project's conversations and lets the user remove the selected
 * contacts or move them elsewhere, then reports the outcome to the caller through setResult.
 * start() packs the ids into the intent and launches with request code 1004. onCreate reads them
 * in initData, builds the views, fills mChatListModels from ProjectDataCache and hands them to the
 * adapter, optionally pre-selecting one contact. The adapter's selection callback enables or
 * disables the Remove and Move-to buttons. Those buttons collect the selected target ids and go
 * through a ProjectManagementUtil dialog or ProjectMoveToBottomFragment, and the result carries a
 * "result_project_deleted" extra when the project itself was deleted.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.support.util.msg.model.MsgUnreadWrapper;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.HermesManager;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.hermes.im.aimode.util.ProjectDataCache;
import com.alibaba.hermes.im.aimode.util.ProjectManagementUtil;
import com.alibaba.hermes.im.conversationlist.model.CLMuteTagInfoModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListInterface;
import com.alibaba.hermes.im.conversationlist.model.ConversationListItemBasicModel;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.login.ConnectionStatus;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 项目详情「编辑」页：联系人移动到列表，支持多选、移动到、移除。
 */
@RouteScheme(scheme_host = "imProjectMoveUser", before = {MemberSignInBefore.class})
public class ProjectManagementMoveUserActivity extends ActivityAtmBase implements ConversationListInterface {

    private static final String TAG = "ProjectManagementMoveUser";
    // Intent extra key shared by start() and initData(), so both sides must use this constant.
    private static final String KEY_PRE_SELECT_TARGET_ALI_ID = "key_preSelect_targetAliId";

    private String mSelfAliId;

    private String mProjectId;
    private String mPreSelectTargetAliId;
    // Filled once in onCreate and never refreshed; its size is the project's total contact count,
    // which decides whether a move covers every contact and is passed to the dialogs and the
    // move-to fragment.
    private final ArrayList<ConversationListNewModel> mChatListModels = new ArrayList<>();
    private ProjectManagementMoveUserAdapter mListAdapter;
    private TextView mBtnRemove;
    private TextView mBtnMoveTo;
    private ImLoginFailedTipsView mImLoginTipsView;

    // Falls back to the current account's ali id when the intent carried none or one that
    // ImUtils.hasAliId rejects, and caches it in mSelfAliId.
    private String getSelfAliId() {
        if (!ImUtils.hasAliId(mSelfAliId)) {
            mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        return mSelfAliId;
    }

    // Caller sees RESULT_OK with result_project_deleted=true; the plain RESULT_OK paths elsewhere
    // omit this extra, so the caller can tell deletion from a member-only change.
    private void handleResultDeleted() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result_project_deleted", true);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    private void initBottomActions() {
        TextView btnCancel = findViewById(R.id.btn_cancel);
        mBtnRemove = findViewById(R.id.btn_remove);
        // Both buttons must be assigned before updateBottomButtonsState runs below, because it
        // dereferences them directly.
        mBtnMoveTo = findViewById(R.id.btn_move_to);

        // 初始状态：无选中时按钮置灰并禁点
        updateBottomButtonsState(0);

        // Finishes without setResult, so the caller receives the default RESULT_CANCELED.
        btnCancel.setOnClickListener(v -> {
            finish();
            ImUtils.trackClick2101(getPageInfo(), "bottom_actions_click",
                commonTrackArgs().addMap("actionType", "cancel")
            );
        });

        mBtnRemove.setOnClickListener(v -> {
            // The zero check mirrors the disabled state; with nothing selected the tap returns
            // before any dialog or tracking.
            int selectedCount = mListAdapter.getSelectedCount();
            if (selectedCount == 0) {
                return;
            }
            showBatchRemoveDialog();
            ImUtils.trackClick2101(getPageInfo(), "bottom_actions_click",
                commonTrackArgs().addMap("actionType", "remove").addMap("selectedCount", selectedCount)
            );
        });

        // 无选中时不响应
        mBtnMoveTo.setOnClickListener(v -> {
            // Same guard as Remove; the count is read before the dialog so the tracked
            // selectedCount is the count at tap time.
            int selectedCount = mListAdapter.getSelectedCount();
            if (selectedCount == 0) {
                return;
            }
            showMoveToDialog();
            ImUtils.trackClick2101(getPageInfo(), "bottom_actions_click",
                commonTrackArgs().addMap("actionType", "moveTo").addMap("selectedCount", selectedCount)
            );
        });
        // 底部操作区曝光
        ImUtils.trackExposure(getPageInfo(), "project_edit_bottom_actions_expose", commonTrackArgs());
    }

    // Returns false only when there is no intent, and onCreate uses that to emit a monitor event;
    // an intent without these extras still returns true and leaves the fields null.
    private boolean initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mSelfAliId = intent.getStringExtra("selfAliId");
            mProjectId = intent.getStringExtra("args_projectId");
            // 可选：首次进入时预选中的列表项（targetAliId）
            mPreSelectTargetAliId = intent.getStringExtra(KEY_PRE_SELECT_TARGET_ALI_ID);
            return true;
        }
        return false;
    }

    private void initImLoginTipsView() {
        // The tips view is optional in the layout, so configuration is skipped when findViewById
        // found nothing.
        if (mImLoginTipsView == null) {
            return;
        }
        mImLoginTipsView.setSelfInfo(getSelfAliId());
        mImLoginTipsView.setShowConnecting(false);
        mImLoginTipsView.setImTrackFrom("ProjectMoveUser");
        mImLoginTipsView.setTipsBackgroundColor(Color.parseColor("#FEF2EC"));
    }

    @Override
    public void initHeadControl() {
        super.initHeadControl();
        // Runs after the base setup so the toolbar style is applied on top of it.
        changeToolbarStyle();
    }

    private void initViews() {
        setActivityNavTitle(getString(R.string.project_edit_suppliers_title));

        RecyclerView rvContacts = findViewById(R.id.rv_contacts);
        mImLoginTipsView = findViewById(R.id.id_login_tips);
        // Must follow the findViewById above, because initImLoginTipsView returns early while
        // mImLoginTipsView is null.
        initImLoginTipsView();
        // Project status 1 is passed on to every row view holder; the operation listener only logs
        // in debug builds.
        mListAdapter = new ProjectManagementMoveUserAdapter(this, 1, (operation, info) -> {
            if (ImLog.debug()) {
                ImLog.dConv(TAG, "onOperation type=" + operation + ",model=" + info.getClass().getSimpleName());
            }
        });
        // The listener first fires from submitList in onCreate, after initBottomActions has
        // assigned the buttons it updates.
        mListAdapter.setOnSelectionChangeListener(this::onSelectionChanged);
        rvContacts.setLayoutManager(new LinearLayoutManager(this));
        rvContacts.setAdapter(mListAdapter);

        initBottomActions();
    }

    private void openMoveToFragment(ArrayList<String> targetIds, ArrayList<String> chatTokens) {
        // Registered against this activity's lifecycle; FragmentManager replaces any earlier
        // listener for the same key, so repeated opens don't stack callbacks. The deletion flag is
        // checked first, and if neither flag is set the page stays open.
        getSupportFragmentManager().setFragmentResultListener(
            "request_key_move_to",
            this,
            (requestKey, result) -> {
                if (result.getBoolean("result_move_to_delete_success", false)) {
                    handleResultDeleted();
                    return;
                }
                if (result.getBoolean("result_move_to_success", false)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        // targetIds and chatTokens are parallel lists where the same index is the same contact;
        // the total count lets the fragment know how many contacts the project has.
        ProjectMoveToBottomFragment
            .newInstance(mProjectId, targetIds, chatTokens, mChatListModels.size())
            .show(getSupportFragmentManager(), "ProjectMoveToFragment");
    }

    // 批量移除
    private void showBatchRemoveDialog() {
        // Models without a basic model are skipped, so targetAliIds can be shorter than the
        // adapter's selection, and if none remain no dialog is shown.
        List<ConversationListNewModel> checkedModels = mListAdapter.getSelectedModels();
        if (checkedModels.isEmpty()) {
            return;
        }

        List<String> targetAliIds = new ArrayList<>();
        for (ConversationListNewModel model : checkedModels) {
            ConversationListItemBasicModel basicModel = model.getConversationListItemBasicModel();
            if (basicModel != null) {
                targetAliIds.add(basicModel.getTargetAliId());
            }
        }

        if (targetAliIds.isEmpty()) {
            return;
        }

        int totalContacts = mChatListModels.size();
        // One map is shared by the exposure and click events; e.g. 2 of 3 contacts selected gives
        // selectedCount=2, totalCount=3.
        TrackMap baseTrackMap = commonTrackArgs()
            .addMap("selectedCount", targetAliIds.size())
            .addMap("totalCount", totalContacts);
        ProjectManagementUtil.showBatchRemoveConfirmDialog(
            this, mProjectId, targetAliIds, totalContacts,
            (result, e) -> {
                // A null result or a failed operation shows a retry toast and keeps the page open
                // with the selection intact.
                if (result == null || !result.isOperateSuccess()) {
                    ToastUtil.showToastLong(this, R.string.common_failed_retry);
                    return;
                }

                ToastUtil.showToastLong(this, R.string.albbRemoveSuccess);
                // 项目已被删除
                if (result.deleteSuccess) {
                    // Project deletion takes precedence over a member-only removal; if the result
                    // sets neither flag the page stays open, though the click is still tracked.
                    handleResultDeleted();
                } else if (result.removeSuccess) {
                    // 仅移除成员
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                // The click event is sent only on the success path, never for a failed or null
                // result.
                ImUtils.trackClick2101(getPageInfo(), "project_delete_dialog_click", baseTrackMap);
            }
        );
        // 删除弹窗曝光
        ImUtils.trackExposure(getPageInfo(), "project_delete_dialog_expose", baseTrackMap);
    }

    // 移动到
    private void showMoveToDialog() {
        List<ConversationListNewModel> checkedModels = mListAdapter.getSelectedModels();
        if (checkedModels.isEmpty()) {
            return;
        }

        // Both lists are built in the same loop so they stay index-aligned.
        ArrayList<String> targetAliIds = new ArrayList<>();
        ArrayList<String> chatTokens = new ArrayList<>();
        for (ConversationListNewModel model : checkedModels) {
            ConversationListItemBasicModel basicModel = model.getConversationListItemBasicModel();
            if (basicModel != null) {
                targetAliIds.add(basicModel.getTargetAliId());
                chatTokens.add(basicModel.getChatToken());
            }
        }

        if (targetAliIds.isEmpty()) {
            return;
        }

        // True when the selection covers the whole project, e.g. 3 of 3 contacts selected, in
        // which case moving them is treated as deleting the project.
        boolean deleteProjectOnSuccess = (targetAliIds.size() >= mChatListModels.size());

        if (deleteProjectOnSuccess) {
            // clearChat is true only when the project holds exactly one contact.
            boolean clearChat = mChatListModels.size() == 1;
            // The fragment opens only from the confirm callback; when the selection is partial it
            // opens directly without confirmation.
            ProjectManagementUtil.showMoveToAllDeleteConfirmDialog(
                this,
                mProjectId,
                clearChat,
                getPageInfo(),
                () -> openMoveToFragment(targetAliIds, chatTokens));
        } else {
            openMoveToFragment(targetAliIds, chatTokens);
        }
    }

    private void updateBottomButtonsState(int selectedCount) {
        // Buttons are enabled only for a positive count, so zero disables both.
        boolean hasSelection = selectedCount > 0;
        mBtnRemove.setEnabled(hasSelection);
        mBtnMoveTo.setEnabled(hasSelection);
    }

    private void onSelectionChanged(int selectedCount) {
        // Adapter callback adapter; the count already includes any pre-selected id.
        updateBottomButtonsState(selectedCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first because the cache lookup, tracking and tips view all read mProjectId and
        // mSelfAliId.
        boolean isSuccess = initData();
        HermesManager.compatEdgeToEdgeAndDarkModeForChat(this);
        initViews();
        // 取出缓存的会话列表
        List<ConversationListNewModel> chatList = ProjectDataCache.getInstance().getAndRemoveChatList(mProjectId);
        if (chatList != null && !chatList.isEmpty()) {
            mChatListModels.addAll(chatList);
        }
        // submitList clears the selection, so pre-selection has to come after it or it would be
        // wiped.
        mListAdapter.submitList(mChatListModels);

        // 可选：首次进入时预选指定联系人
        if (ImUtils.hasAliId(mPreSelectTargetAliId)) {
            mListAdapter.preSelect(mPreSelectTargetAliId);
            // Cleared so the pre-selection applies once per activity instance.
            mPreSelectTargetAliId = null;
        }
        // 项目详情曝光
        ImUtils.trackExposure(getPageInfo(), "project_detail_expose",
            commonTrackArgs().addMap("url", getIntent().getDataString())
        );
        // The page is still built when the intent was missing; this only records that it happened.
        if (!isSuccess) {
            ImUtils.monitorUT("ProjectMoveUserNoDataMonitor", new TrackMap("url", getIntent().getDataString()));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only reported: the new intent's extras are not applied, so the displayed project stays
        // the one from onCreate.
        ImUtils.monitorUT("ProjectMoveUserNewIntentMonitor", new TrackMap("url", intent.getDataString()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving here are only tracked, with no effect on the page.
        ImUtils.monitorUT("ProjectMoveUserActivityResultMonitor",
            commonTrackArgs()
                .addMap("requestCode", requestCode)
                .addMap("resultCode", resultCode)
        );
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause and resume lifecycle so the tips view can follow it.
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getEntireLayout() {
        return R.layout.layout_hermes_project_move_user;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on first use with Behavix disabled and then reused for every event of
        // this page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ImProjectEditSuppliers");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        return commonTrackArgs();
    }

    @NonNull
    private TrackMap commonTrackArgs() {
        // A new map on each call, so keys added for one event don't leak into another.
        return new TrackMap("projectId", mProjectId);
    }

    public static void start(Activity activity, String selfAliId, String projectId) {
        // Convenience overload without pre-selection.
        start(activity, selfAliId, projectId, null);
    }

    /**
     * @param preSelectTargetAliId 可选，首次进入时预选中的列表项 targetAliId，传 null 表示不预选
     */
    public static void start(Activity activity, String selfAliId, String projectId, @Nullable String preSelectTargetAliId) {
        // Extra keys must match those read in initData; the caller gets request code 1004 back
        // with RESULT_OK, plus result_project_deleted when the project was deleted.
        Intent intent = new Intent(activity, ProjectManagementMoveUserActivity.class);
        intent.putExtra("selfAliId", selfAliId);
        intent.putExtra("args_projectId", projectId);
        // Omitting the extra and passing null both leave mPreSelectTargetAliId null in initData.
        if (preSelectTargetAliId != null) {
            intent.putExtra(KEY_PRE_SELECT_TARGET_ALI_ID, preSelectTargetAliId);
        }
        activity.startActivityForResult(intent, 1004);
    }

    @Override
    public boolean isViewHidden() {
        // This page is reported as never hidden to any ConversationListInterface caller.
        return false;
    }

    @Override
    public void refreshTabList(CLMuteTagInfoModel model) {
        // The ConversationListInterface refresh callbacks from here down only log; the page's rows
        // come from the cache snapshot, not from these updates.
        ImLog.dConv(TAG, "refreshTabList. model=" + model);
    }

    @Override
    public void refreshTagList(List<TagFilterItem> tagList) {
        ImLog.dConv(TAG, "refreshTagList. tagList=" + (tagList != null ? tagList.size() : 0));
    }

    @Override
    public void refreshTagRelationList(Map<String, List<String>> tagRelationMap) {
        ImLog.dConv(TAG, "refreshTagRelationList. tagRelationMap=" + (tagRelationMap != null ? tagRelationMap.size() : 0));
    }

    @Override
    public void reloadRecommendView() {
        ImLog.dConv(TAG, "reloadRecommendView");
    }

    @Override
    public void showLoading() {
        ImLog.dConv(TAG, "showLoading");
    }

    @Override
    public void refreshIMLoginStatus(ConnectionStatus status) {
        ImLog.dConv(TAG, "refreshIMLoginStatus. status=" + status);
    }

    @Override
    public void refreshGGSTabList(boolean hasNewOpportunity) {
        ImLog.dConv(TAG, "refreshGGSTabList. hasNewOpportunity=" + hasNewOpportunity);
    }

    @Override
    public void updateArchiveUnreadCount(int count) {
        ImLog.dConv(TAG, "updateArchiveUnreadCount. archiveUnreadCount=" + count);
    }

    @Override
    public void clearUnreadNumberFinish() {
        ImLog.dConv(TAG, "clearUnreadNumberFinish");
    }

    @Override
    public void refreshMemberLoginStatus(boolean isLogin, String aliId) {
        ImLog.dConv(TAG, "refreshMemberLoginStatus. isLogin=" + isLogin + ",aliId=" + aliId);
    }

    @Override
    public void unReadCountChange(@Nullable MsgUnreadWrapper unreadWrapper) {
        ImLog.dConv(TAG, "unReadCountChange. ImCount=" + (unreadWrapper != null ? unreadWrapper.getImCount() : 0));
    }

    @Override
    public boolean needTintMenuIcon() {
        return false;
    }

    @Override
    public void onConversationListLoadComplete() {
        ImLog.dConv(TAG, "onConversationListLoadComplete");
    }

    @Override
    public void refreshConversationList(ArrayList<ConversationListNewModel> conversations) {
        // Pushed conversation lists are logged and dropped, so mChatListModels stays as loaded in
        // onCreate.
        ImLog.dConv(TAG, "refreshConversationList. conversations=" + (conversations != null ? conversations.size() : 0));
    }

    @Override
    public void showAccountConversation(String router) {
        ImLog.dConv(TAG, "showAccountConversation. router=" + router);
    }
}
