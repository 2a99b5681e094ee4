/*
 * Fills a project detail "more" menu popup, whose layout it supplies, with items for multi select,
 * adding suppliers, renaming and deleting the project. Multi select depends on supportMoveUser()
 * and add depends on showAddMenuItem(); rename and delete are always wired. Each item dismisses
 * the popup before acting, and rename or a successful delete reports back through the
 * OperateListener if one was set. One TrackMap carries the project id and the shown-item flags
 * into the exposure event, and each click adds its itemType to that same map before logging.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.aimode.biz.model.ProjectDetail;
import com.alibaba.hermes.im.aimode.biz.model.ProjectOperateResult;
import com.alibaba.hermes.im.aimode.util.OperateCallbackResult;
import com.alibaba.hermes.im.aimode.util.OperateListener;
import com.alibaba.hermes.im.aimode.util.ProjectManagementUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProjectManagementDetailPopup extends ProjectManagementPopup {
    private final String mProjectId;
    private final String mProjectName;
    /**
     * May be null. It is used only to collect already contacted supplier ids for preselection in
     * the add flow.
     */
    private final List<ProjectDetail> mOriginResult;
    private OperateListener mOperateListener;

    public ProjectManagementDetailPopup(ParentBaseActivity activity, String projectId, String projectName, @Nullable List<ProjectDetail> originResult) {
        super(activity);
        mProjectId = projectId;
        mProjectName = projectName;
        mOriginResult = originResult;
    }

    @Override
    public void initMenuItem(ParentBaseActivity activity, View menuContentView) {
        // Everything added later, including each click's itemType and url, piles up in this one
        // map rather than a copy.
        TrackMap trackMap = new TrackMap("projectId", mProjectId);

        // multiSelect
        View multiSelectItem = menuContentView.findViewById(R.id.id_project_detail_multi_select);
        if (showMoveUserMenuItem()) {
            trackMap.addMap("showMultiSelect", true);
            multiSelectItem.setVisibility(View.VISIBLE);
            multiSelectItem.setOnClickListener(v -> {
                dismiss();
                // Opens the move-user screen for the current account and this project.
                ProjectManagementMoveUserActivity.start(activity, MemberInterface.getInstance().getCurrentAccountAlid(), mProjectId);
                ImUtils.trackClick2101(getPageInfo(), "MenuItemClick", trackMap.addMap("itemType", "multiSelect"));
            });
        } else {
            multiSelectItem.setVisibility(View.GONE);
        }

        // add
        View addItem = menuContentView.findViewById(R.id.id_project_detail_add_supplier);
        if (showAddMenuItem()) {
            trackMap.addMap("showAddMenuItem", true);
            addItem.setVisibility(View.VISIBLE);
            addItem.setOnClickListener(v -> {
                dismiss();
                // 去添加
                String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
                // The suppliers already in the project are passed as a JSON array in
                // selectedAliIds, for example two ids become a two-element array string. An empty
                // set gives an empty parameter instead.
                Set<String> contactedTargetAliIds = ProjectManagementUtil.getContactedTargetAliIds(mOriginResult);
                String selectAliId = contactedTargetAliIds.size() > 0 ? JSON.toJSONString(new ArrayList<>(contactedTargetAliIds)) : "";

                // Opens the select-user page through a route URI whose query sets at most 50
                // picks, excludes group chats and uses a localized title.
                String schema = "enalibaba://imSelectUser";
                Uri.Builder builder = Uri.parse(schema).buildUpon();
                builder.appendQueryParameter("selfAliId", selfAliId);
                builder.appendQueryParameter("fromScene", "imProjectAdd");
                builder.appendQueryParameter("maxSelectCnt", "50");
                builder.appendQueryParameter("noTribe", "true");

                builder.appendQueryParameter("selectedAliIds", selectAliId);
                builder.appendQueryParameter("pageTitle", activity.getString(R.string.project_detail_more_addSupplier));

                // Started for a result under request code 1001, with the activity as the starting
                // context.
                Router.getInstance().getRouteApi()
                        .jumpPageForResult(activity, builder.toString(), null, 1001);
                // The url is added to the shared map, so both this event and the next one carry
                // it.
                ImUtils.trackClick2101(getPageInfo(), "MenuItemClick", trackMap.addMap("itemType", "addSupplier").addMap("url", builder.toString()));
                ImUtils.trackClick2101(getPageInfo(), "project_detail_action_view_add_click", trackMap.addMap("url", builder.toString()));
            });
        } else {
            addItem.setVisibility(View.GONE);
        }

        // rename
        menuContentView.findViewById(R.id.id_project_detail_rename_project).setOnClickListener(v -> {
            dismiss();
            // On success the rename flow reports through onProjectOperateSuccess, passed here as a
            // method reference.
            ProjectManagementUtil.getInstance().showRenameBottomFragment(activity, mProjectId, mProjectName, new TrackFrom("DetailMenu"), this::onProjectOperateSuccess);
            ImUtils.trackClick2101(getPageInfo(), "MenuItemClick", trackMap.addMap("itemType", "renameProject"));
            ImUtils.trackClick2101(getPageInfo(), "project_detail_action_view_rename_click", trackMap);
        });

        // delete
        menuContentView.findViewById(R.id.id_project_detail_delete_project)
                .setOnClickListener(v -> {
                    dismiss();
                    // A null result or deleteSuccess false shows the retry toast. Only a confirmed
                    // delete reports success to the listener, tagged as coming from the detail
                    // menu.
                    ProjectManagementUtil.showConfirmDialog(activity, mProjectId, null, false,
                            (result, e) -> {
                                if (result != null && result.deleteSuccess) {
                                    ToastUtil.showToastLong(activity, R.string.albbRemoveSuccess);
                                    onProjectOperateSuccess(OperateCallbackResult.delete(mProjectId, null, new TrackFrom("DetailMenu")));
                                } else {
                                    ToastUtil.showToastLong(activity, R.string.common_failed_retry);
                                }
                            });
                    ImUtils.trackClick2101(getPageInfo(), "MenuItemClick", trackMap.addMap("itemType", "deleteProject"));
                    ImUtils.trackClick2101(getPageInfo(), "project_detail_action_view_delete_click", trackMap);
                });
        // Logged once per menu setup, after the show flags have been added and before any click.
        ImUtils.trackExposure(getPageInfo(), "project_detail_menu_expose", trackMap);
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void onProjectOperateSuccess(OperateCallbackResult result) {
        if (mOperateListener != null) {
            mOperateListener.onOperateSuccess(result);
        }
    }

    @Override
    public int getPopupLayoutId() {
        return R.layout.view_project_detail_menu_more_popup;
    }

    public void setProjectManagementOperateListener(OperateListener listener) {
        mOperateListener = listener;
    }

    public boolean showMoveUserMenuItem() {
        return ProjectManagementUtil.supportMoveUser();
    }

    public boolean showAddMenuItem() {
        // Always true here, so this class always shows the add supplier item.
        return true;
    }
}
