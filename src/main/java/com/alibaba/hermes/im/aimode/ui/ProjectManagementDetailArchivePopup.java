package com.alibaba.hermes.im.aimode.ui;

import android.alibaba.support.base.activity.ParentBaseActivity;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.aimode.biz.model.ProjectDetail;

import java.util.List;

/**
 * The "more" menu of an archived project: an archived project takes no new suppliers and moves
 * none, so only renaming and deleting stay.
 */
public class ProjectManagementDetailArchivePopup extends ProjectManagementDetailPopup {

    public ProjectManagementDetailArchivePopup(ParentBaseActivity activity, String projectId, String projectName,
                                               @Nullable List<ProjectDetail> originResult) {
        super(activity, projectId, projectName, originResult);
    }

    @Override
    public boolean showMoveUserMenuItem() {
        return false;
    }

    @Override
    public boolean showAddMenuItem() {
        return false;
    }
}
