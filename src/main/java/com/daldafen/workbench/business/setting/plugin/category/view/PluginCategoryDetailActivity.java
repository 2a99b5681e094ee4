/*
 * Shows the market plugins of one category as a pull-to-refresh list, with one popup to change the
 * sort order and another to switch category. It is started with a serialized CategoryModel,
 * registers on MsgBus, and receives each page from PluginCategoryController as a
 * GetMarketPluginCategoryDetailEvent on the main thread. No method here calls the loaders
 * directly: they run only from the pull view's listener, so the first load and every reload after
 * a sort or category change begin with a call to setHeaderRefreshing. The sortType and
 * categoryModel fields are the shared state that both popups change and both loaders read.
 */
package com.daldafen.workbench.business.setting.plugin.category.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.category.controller.PluginCategoryController;
import com.daldafen.workbench.business.setting.plugin.category.model.CategoryModel;
import com.daldafen.workbench.business.setting.plugin.category.model.OrderModel;
import com.daldafen.workbench.business.setting.plugin.category.view.adapter.PluginCategoryDetailAdapter;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.daldafen.workbench.component.BaseRecyclerAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class PluginCategoryDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private final String TAG = "PluginCategoryDetailActivity";

    private CoTitleBar coTitleBar;
    private TextView orderTv;
    private TextView selectTv;
    private CoPullToRefreshView coPullToRefreshView;
    private RecyclerView mRecyclerView;
    private CoStatusLayout coStatusLayout;

    private PluginCategoryController controller;
    private CategoryModel categoryModel;

    /**
     * Row position last picked in the sort popup, 0 (the first row) until one is picked. It is
     * sent to the controller as is and passed back to the popup to mark the current row.
     */
    private int sortType;
    private PluginCategoryDetailAdapter mAdapter;

    static {
        ReportUtil.by(-1990681680);
        ReportUtil.by(-1201612728);
    }

    /**
     * Puts the model under the key "CategoryModel", the same key onCreate reads, so the two must
     * change together; the model is carried as a Serializable.
     */
    public static void startCategoryDetailActivity(Context context, CategoryModel model) {
        Intent intent = new Intent(context, PluginCategoryDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("CategoryModel", model);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench_plugin_category_detail);
        QnTrackUtil.updatePageName(this, "Page_ToolsCategoryDetail", "a21ah.10642130");
        // Registered here and unregistered in onDestroy, so page events reach onEventMainThread
        // for the whole life of the activity.
        MsgBus.register(this);
        initViews();
        controller = new PluginCategoryController();
        if (getIntent() != null) {
            // If the extra is missing, categoryModel stays null: the title is not set and both
            // loaders return without making a request.
            categoryModel = (CategoryModel) getIntent().getSerializableExtra("CategoryModel");
        }
        if (categoryModel != null) {
            // A name that contains the localized "all" string shows only that string as the title,
            // while selectTv always shows the full name; the category popup listener below repeats
            // this rule.
            if (categoryModel.getName().contains(getString(R.string.workbench_plugin_center_all))) {
                coTitleBar.setTitle(getString(R.string.workbench_plugin_center_all));
            } else {
                coTitleBar.setTitle(categoryModel.getName());
            }
            selectTv.setText(categoryModel.getName());
        }
    }

    private void initViews() {
        coTitleBar = (CoTitleBar) findViewById(R.id.plugin_category_detail_title_bar);
        orderTv = (TextView) findViewById(R.id.plugin_category_detail_left_btn_rank);
        orderTv.setOnClickListener(this);
        selectTv = (TextView) findViewById(R.id.plugin_category_detail_right_btn_category);
        selectTv.setOnClickListener(this);

        coStatusLayout = (CoStatusLayout) findViewById(R.id.plugin_category_detail_status_layout);
        coPullToRefreshView = (CoPullToRefreshView) findViewById(R.id.plugin_category_detail_pull_to_refresh_view);
        // Posted rather than called at once, so it runs after onCreate returns and has read
        // categoryModel; a load started before that would find categoryModel null and return.
        coPullToRefreshView.post(new Runnable() {
            @Override
            public void run() {
                coPullToRefreshView.setHeaderRefreshing();
            }
        });
        coPullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                loadPluginCategoryDetailInfo();
            }

            @Override
            public void onPullUp() {
                LogUtil.d(TAG, "onPullUp more data");
                loadPluginnNextCategoryDetailInfo();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.plugin_category_detail_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new PluginCategoryDetailAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object obj) {

                // Only MultiPlugin items open a plugin service and log the click; any other item
                // is ignored.
                if ((obj instanceof MultiPlugin)) {
                    MultiPlugin model = (MultiPlugin) obj;
                    PlatformPluginSettingController.getInstance().
                            openPluginService(model);
                    QnTrackUtil.ctrlClick("Page_ToolsCategoryDetail", "a21ah.10642130", "Btn_ToolsDetail");
                }
            }
        });

    }

    private void loadPluginCategoryDetailInfo() {
        if (categoryModel == null) {
            return;
        }
        // Requests the first page for the current sortType and category id, both of which a popup
        // may have changed since the last load.
        controller.refreshMarketPluginCategoryDetail(sortType, categoryModel.getId());
    }

    private void loadPluginnNextCategoryDetailInfo() {
        if (categoryModel == null) {
            return;
        }
        // Asks for the next page with the current sortType and category id; no page number is
        // passed from here.
        controller.loadMoreMarketPluginCategoryDetail(sortType, categoryModel.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgBus.unregister(this);
    }

    public void onEventMainThread(PluginCategoryController.GetMarketPluginCategoryDetailEvent event) {
        if (event == null) {
            return;
        }
        // Stops the spinner before any branch runs, so it stops on every status, including
        // statuses no case handles.
        coPullToRefreshView.setRefreshComplete(null);

        // loadType: 1 refresh, 2 load more; status: 0 success, 1 empty, 2 fail, 3 no network
        switch (event.loadType) {
            case 1:
                switch (event.status) {
                    case 0:
                        coStatusLayout.hide();
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // A first page of fewer than 30 plugins turns load-more off, while 30 or
                        // more, or a null list, leaves it on. For example, 12 plugins disable the
                        // footer and 30 enable it.
                        if (null != event.plugins && event.plugins.size() < 30) {
                            coPullToRefreshView.setEnableFooter(false);
                        } else {
                            coPullToRefreshView.setEnableFooter(true);
                        }
                        mAdapter.refreshDataList(event.plugins);

                        break;
                    // Each non-success status hides the list and shows the status layout with its
                    // own status code and message.
                    case 1:
                        mRecyclerView.setVisibility(View.GONE);
                        coStatusLayout.show();
                        coStatusLayout.setStatus(2, R.string.workbench_common_data_empty);
                        break;
                    case 2:
                        mRecyclerView.setVisibility(View.GONE);
                        coStatusLayout.show();
                        coStatusLayout.setStatus(3, R.string.workbench_common_data_fail);
                        break;
                    case 3:
                        mRecyclerView.setVisibility(View.GONE);
                        coStatusLayout.show();
                        coStatusLayout.setStatus(1);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // For load-more, only success appends the page; any other status leaves the list
                // as it is, and the footer stays enabled.
                switch (event.status) {
                    case 0:
                        mAdapter.addDataList(event.plugins);
                    default:
                        break;
                }
            default:
                break;

        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plugin_category_detail_left_btn_rank) {

            final PopWindowOrderView view = new PopWindowOrderView(PluginCategoryDetailActivity.this);
            view.setSelectPosition(sortType);
            // Full width, 312dp high and focusable; the transparent background together with
            // outside touch lets a tap outside close the popup.
            final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenUtils.dp2px(312), true);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setOutsideTouchable(true);
            window.setTouchable(true);
            window.showAsDropDown(orderTv, 0, DimenUtils.dp2px(10));
            view.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object obj) {
                    onOrderSelected(position, (OrderModel) obj);
                }

                // Closes the popup, stores the row position as the new sortType and shows the
                // option's name, then calls setHeaderRefreshing, the same path the first load
                // takes.
                public void onOrderSelected(int position, OrderModel model) {
                    window.dismiss();
                    sortType = position;
                    orderTv.setText(model.getName());
                    coPullToRefreshView.setHeaderRefreshing();
                }
            });

            QnTrackUtil.ctrlClick("Page_ToolsCategoryDetail", "a21ah.10642130", "Btn_FilterClick");

        } else if (id == R.id.plugin_category_detail_right_btn_category) {

            final PopWindowSelectedView view = new PopWindowSelectedView(PluginCategoryDetailActivity.this);
            // Marks the current category by its id, not by row position as the sort popup does.
            view.setSelectCategoryId(categoryModel.getId());
            final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenUtils.dp2px(412), true);

            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setOutsideTouchable(true);
            window.setTouchable(true);
            // Anchored under orderTv, the same place as the sort popup, but 412dp high.
            window.showAsDropDown(orderTv, 0, DimenUtils.dp2px(10));
            view.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object obj) {
                    onCategorySelected(position, (CategoryModel) obj);
                }

                public void onCategorySelected(int position, CategoryModel model) {
                    window.dismiss();
                    // Replacing categoryModel makes both later refreshes and load-more requests
                    // use the new category id.
                    categoryModel = model;
                    if (model.getName().contains(getString(R.string.workbench_plugin_center_all))) {
                        coTitleBar.setTitle(getString(R.string.workbench_plugin_center_all));
                    } else {
                        coTitleBar.setTitle(model.getName());
                    }
                    selectTv.setText(model.getName());
                    coPullToRefreshView.setHeaderRefreshing();
                }
            });
            QnTrackUtil.ctrlClick("Page_ToolsCategoryDetail", "a21ah.10642130", "Btn_FilterClick");
        }

    }

}
