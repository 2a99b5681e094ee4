/*
 * Shows the plugin categories to pick from in the activity's category popup. The constructor
 * registers this view on MsgBus and asks PluginCategoryController to load cached categories; the
 * result arrives as a GetPluginCategoryEvent and, on success, fills CategorySelectedAdapter. The
 * mBusRegistered flag keeps registration paired with attach and detach, so a view that is detached
 * and attached again neither registers twice nor stays registered while detached.
 */
package com.daldafen.workbench.business.setting.plugin.category.view;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.category.controller.PluginCategoryController;
import com.daldafen.workbench.business.setting.plugin.category.view.adapter.CategorySelectedAdapter;
import com.daldafen.workbench.component.BaseRecyclerAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PopWindowSelectedView extends LinearLayout {

    private RecyclerView mRecyclerView;
    private CategorySelectedAdapter mAdaper;
    private PluginCategoryController pluginCategoryController;
    private boolean mBusRegistered;

    static {
        ReportUtil.by(4418434);
    }

    public PopWindowSelectedView(Context context) {
        this(context, null);
    }

    public PopWindowSelectedView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PopWindowSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered before the load request so the view is already subscribed when the result is
        // posted.
        MsgBus.register(this);
        mBusRegistered = true;
        pluginCategoryController = new PluginCategoryController();
        pluginCategoryController.loadCachedPluginCategory();
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped on the first attach because the constructor already registered; only a view
        // detached earlier registers again.
        if (!mBusRegistered) {
            MsgBus.register(this);
            mBusRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach ends event delivery once the popup's view leaves the window.
        if (mBusRegistered) {
            MsgBus.unregister(this);
            mBusRegistered = false;
        }
    }

    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.popwindow_workbench_plugin_center_category_selected, this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.popwindow_plugin_center_selected_recyler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdaper = new CategorySelectedAdapter();
        mRecyclerView.setAdapter(mAdaper);
    }

    /**
     * 设置id选中
     */
    public void setSelectCategoryId(long id) {
        // Selection is by category id, which the adapter receives through setSelectPosition.
        mAdaper.setSelectPosition(id);
    }

    /**
     * 添加点击事件
     */
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        mAdaper.setOnItemClickListener(listener);
    }

    public void onEventMainThread(PluginCategoryController.GetPluginCategoryEvent event) {
        if (event == null) {
            return;
        }
        // status: 0 success, 1 empty, 2 fail
        switch (event.status) {
            case 0:
                // Success shows the list and replaces its rows with the new categories. Empty and
                // failure only hide the list, leaving the popup with no rows and no message.
                mRecyclerView.setVisibility(View.VISIBLE);
                mAdaper.refreshDataList(event.categories);
                break;
            case 1:
                mRecyclerView.setVisibility(View.GONE);

                break;
            case 2:
                mRecyclerView.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

}
