/*
 * Fills the two hooks of the popup base, the menu layout and the setup of its items; this menu has
 * a single entry.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

/**
 * The "more" menu of the project list: opens the list of archived projects.
 */
public class ProjectManagementListPopup extends ProjectManagementPopup {

    public ProjectManagementListPopup(ParentBaseActivity activity) {
        super(activity);
    }

    @Override
    public int getPopupLayoutId() {
        return R.layout.view_project_list_menu_more_popup;
    }

    @Override
    public void initMenuItem(ParentBaseActivity activity, View view) {
        view.findViewById(R.id.id_project_list_view_archive).setOnClickListener(v -> {
            // The menu closes before the archive list starts, and the click is tracked afterwards
            // with no extra parameters.
            dismiss();
            ProjectManagementListActivity.startArchiveList(activity);
            ImUtils.trackClick2101(activity.getPageInfo(), "project_list_more_view_archive_click", null);
        });
    }
}
