/*
 * A list cell whose constructor sets its headline container to the given item height and
 * initialises the embedded headline view once with the parent recycler view and the activity. Both
 * view-holder hooks are empty, so binding the cell to a module changes nothing in it.
 */
package com.daldafen.workbench.business.headline;

import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.nestedscroll.recyclerview.ParentRecyclerView;
import com.daldafen.workbench.business.adapter.BaseCell;
import com.daldafen.workbench.business.adapter.HomeModule;
import com.taobao.daldafen.desktop.headline.view.HomeHeadlineView;

public class HeadlineNativeWidget extends BaseCell {
    public HeadlineNativeWidget(View itemView, int itemHeight, ParentRecyclerView parentRecyclerView, ComponentActivity activity) {
        super(itemView);
        FrameLayout mHeadlineContainer = itemView.findViewById(R.id.headline_container);
        mHeadlineContainer.getLayoutParams().height = itemHeight;
        HomeHeadlineView headlineView = itemView.findViewById(R.id.headline_view_root);
        headlineView.doInit(parentRecyclerView, activity);
    }

    @Override
    public void createViewHolderAction(View itemView) {

    }


    /**
     * Left empty because all setup is done in the constructor and nothing is read from the module.
     */
    @Override
    public void bindViewHolderAction(HomeModule module) {

    }
}
