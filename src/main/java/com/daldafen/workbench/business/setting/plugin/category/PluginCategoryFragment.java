/*
 * Shows the plugin categories in a pull-to-refresh RecyclerView, with a search box as the list
 * header. onCreate creates a PluginCategoryController and registers the fragment on MsgBus.
 * onCreateView wires the views, and its pull-down callback asks the controller for categories. The
 * controller answers from a background job by posting a GetPluginCategoryEvent, and
 * onEventMainThread turns that event into either a filled list or a status screen. Registration
 * lasts from onCreate until onDestroy.
 */
package com.daldafen.workbench.business.setting.plugin.category;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.category.controller.PluginCategoryController;
import com.daldafen.workbench.business.setting.plugin.category.model.CategoryModel;
import com.daldafen.workbench.business.setting.plugin.category.view.PluginCategoryDetailActivity;
import com.daldafen.workbench.business.setting.plugin.category.view.adapter.PluginCategoryListAdapter;
import com.daldafen.workbench.component.BaseRecyclerAdapter;
import com.daldafen.workbench.component.CommonSearchView;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

public class PluginCategoryFragment extends BaseFragment {

    private final String TAG = "PluginCategoryFragment";

    private CoStatusLayout coStatusLayout;

    private CoPullToRefreshView coPullToRefreshView;

    private RecyclerView mRecyclerView;

    private PluginCategoryListAdapter mAdapter;

    /**
     * Created in onCreate, which runs before onCreateView installs the pull-down listener that
     * calls it.
     */
    private PluginCategoryController controller;

    static {
        ReportUtil.by(1363608524);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate()");
        controller = new PluginCategoryController();
        // Pairs with the unregister in onDestroy; without it, onEventMainThread would never
        // receive load results.
        MsgBus.register(this);
        //Page=> Page_ToolsCategory
        //spm-cnt=> a21ah.10642121
        QnTrackUtil.updatePageName(this,"Page_ToolsCategory","a21ah.10642121");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_workbench_plugin_center_category, container, false);

        coStatusLayout = (CoStatusLayout) contentView.findViewById(R.id.plugin_category_status_layout);
        coPullToRefreshView = (CoPullToRefreshView) contentView.findViewById(R.id.plugin_category_pull_to_refresh_view);
        // Pull-down reloads the whole category list, while pull-up only logs, so the list has no
        // paging.
        coPullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                //加载数据
                controller.loadPluginCategory();
                LogUtil.d(TAG, "onPullDown == ");
            }

            @Override
            public void onPullUp() {
                LogUtil.d(TAG, "onPullUp == ");
            }
        });

        //执行实现下拉刷新动画
        coPullToRefreshView.post(new Runnable() {
            @Override
            public void run() {
                coPullToRefreshView.setHeaderRefreshing();
            }
        });

        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.plugin_category_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));//这里用线性显示 类似于listview
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());//这里就是设置默认属性了

        mAdapter = new PluginCategoryListAdapter();
        // Installed as the adapter's header further down, so it scrolls together with the category
        // rows.
        CommonSearchView searchView = new CommonSearchView(getActivity());
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUserSite can return null, and the null test comes first so that unboxing in
                // site == 0 cannot throw. Only site 0 opens global search; null or any other site
                // opens the older plugin search with the user id.
                Integer site = AccountHelper.getUserSite(OpenAccountCompatible.getCurrentAccount());
                if (site!=null && site == 0) {

                    //搜索
                    Bundle bundle = new Bundle();
                    bundle.putString("kb", "market");
                    bundle.putBoolean("back", true);
                    // This second put replaces the "kb" value set two lines up, so the bundle
                    // carries market_loacl.
                    bundle.putString("kb", "market_loacl");

                    UIPageRouter.startActivity(getContext(), "global_search", bundle);
                    QnTrackUtil.ctrlClick("Page_ToolsRecommend", "a21ah.10642102", "Btn_Search");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("key_user_id", getUserId());
                    UIPageRouter.startActivity(getContext(), "plugin_center_old_search", bundle);
                }
            }
        });
        mAdapter.setHeaderView(searchView);

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CategoryModel>() {
            @Override
            public void onItemClick(int position, CategoryModel categoryModel) {
               // instanceof is false for null, so a click on a row with no model does nothing.
               if (categoryModel instanceof CategoryModel) {
                   QnTrackUtil.ctrlClickWithParam("Page_ToolsCategory","a21ah.10642121","Btn_Category",null);
                   //点击某一个类目，跳转到详情页面
                   PluginCategoryDetailActivity.startCategoryDetailActivity(getActivity(), (CategoryModel) categoryModel);
               }
            }
        });
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MsgBus.unregister(this);
    }

    //媒体总线调用: 方法名:onEventMainThread
    public void onEventMainThread(final PluginCategoryController.GetPluginCategoryEvent event) {
        if (event != null) {
            //停止刷新动画
            coPullToRefreshView.setRefreshComplete(null);
            switch (event.status) {
                case PluginCategoryController.GetPluginCategoryEvent.SUCCESS:
                    mRecyclerView.setVisibility(View.VISIBLE);
                    coStatusLayout.setStatus(5);
                    // The list is whatever fastjson parsed from the cached or downloaded string,
                    // so it may come from the cache rather than the latest response.
                    mAdapter.refreshDataList(event.categories);
                    break;
                case PluginCategoryController.GetPluginCategoryEvent.EMPTY:
                    mRecyclerView.setVisibility(View.GONE);
                    coStatusLayout.show();
                    coStatusLayout.setStatus(2, R.string.workbench_common_data_empty);
                    break;
                case PluginCategoryController.GetPluginCategoryEvent.FAIL:
                    mRecyclerView.setVisibility(View.GONE);
                    coStatusLayout.show();
                    coStatusLayout.setStatus(3, R.string.workbench_common_data_fail);
                    break;
                case PluginCategoryController.GetPluginCategoryEvent.NO_NETWORK:
                    mRecyclerView.setVisibility(View.GONE);
                    coStatusLayout.show();
                    coStatusLayout.setStatus(1);
                    break;
                default:
                    break;
            }
        }
    }

}
