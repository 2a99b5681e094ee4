/*
 * Shows plugin recommendations in a pull-to-refresh RecyclerView: the header holds score and
 * package data, and the items are banners. Pulling down asks PluginRecommendController to load,
 * and the result comes back as a GetPluginRecommendEvent through MsgBus. The fragment registers
 * with MsgBus in onCreate and unregisters in onDestroy. The event's status decides between showing
 * the list and showing a status layout, and tapping a NewsModel item opens its protocol URI.
 */
package com.daldafen.workbench.business.setting.plugin.recommend;

import java.util.ArrayList;

import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.recommend.controller.PluginRecommendController;
import com.daldafen.workbench.business.setting.plugin.recommend.model.NewsModel;
import com.daldafen.workbench.business.setting.plugin.recommend.view.HeaderView;
import com.daldafen.workbench.business.setting.plugin.recommend.view.PluginRecommendAdapter;
import com.daldafen.workbench.component.BaseRecyclerAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

public class PluginRecommendFragment extends BaseFragment{

    private final String TAG = "PluginRecommendFragment";

    private CoPullToRefreshView coPullToRefreshView;

    private PluginRecommendController controller;

    private PluginRecommendAdapter mAdapter;
    private CoStatusLayout coStatusLayout;
    private RecyclerView mRecyclerView;
    private HeaderView mRecommendView;

    static {
        ReportUtil.by(1406967296);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate()");
        // Registered before any load can start, so the controller's result event has a receiver.
        // Paired with the unregister in onDestroy.
        MsgBus.register(this);
        controller = new PluginRecommendController();
        // Sets this page's tracking name; the same two values are reused in the click tracking
        // below.
        QnTrackUtil.updatePageName(this, "Page_ToolsRecommend", "a21ah.10642102");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_workbench_plugin_center_recommend, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.plugin_recommend_pull_to_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new PluginRecommendAdapter();
        // Clicking a NewsModel builds a uniform protocol URI from its event name, biz data and
        // origin, then executes it for the current user. Every item click is tracked, whatever the
        // item.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                if (item instanceof NewsModel) {
                    NewsModel model = (NewsModel) item;
                    if (model != null) {
                        Uri uri = UniformUri.buildProtocolUri(model.getEventName(), model.getBizData(), model.getFrom());
                        UniformUriExecutor.create().execute(uri, getActivity(), UniformCallerOrigin.QN, getUserId(), null);
                    }
                }
                QnTrackUtil.ctrlClick("Page_ToolsRecommend", "a21ah.10642102","Btn_OperetionPart");
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The header is created with the view and attached before any data arrives;
        // onEventMainThread fills it later.
        mRecommendView = new HeaderView(getActivity());
        mAdapter.setHeaderView(mRecommendView);
        coStatusLayout = (CoStatusLayout) view.findViewById(R.id.plugin_recommend_status_layout);
        coPullToRefreshView = (CoPullToRefreshView) view.findViewById(R.id.plugin_recommend_pull_to_refresh_view);
        // Posting defers the call until the view has been attached and laid out, then shows the
        // refreshing header.
        coPullToRefreshView.post(new Runnable() {
            @Override
            public void run() {
                coPullToRefreshView.setHeaderRefreshing();
            }
        });
        // Only a pull-down reloads; a pull-up does nothing here.
        coPullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                loadPluginRecommendInfo();
            }

            @Override
            public void onPullUp() {

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts the controller's load and shows the refreshing header. The spinner stays until an
     * event handler calls setRefreshComplete.
     */
    public void loadPluginRecommendInfo() {
        controller.loadPluginRecommendInfo();
        coPullToRefreshView.setHeaderRefreshing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus delivery to this fragment once it is destroyed, matching the register in
        // onCreate.
        MsgBus.unregister(this);
    }

    /**
     * Handles the controller's result; a null event is ignored. Any other event first ends the
     * refresh spinner. Status 0 shows the list and binds the data, 1 shows the empty message, 2
     * the failure message, and 3 the status layout's state 1 with no message. Any other status
     * leaves the views unchanged.
     */
    public void onEventMainThread(PluginRecommendController.GetPluginRecommendEvent event) {
        if (event != null) {
            coPullToRefreshView.setRefreshComplete(null);
            switch (event.status) {
                case 0:
                    coStatusLayout.hide();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // A status-0 event must carry a recommendModel. The header receives its score
                    // and package list before the banner list is applied.
                    mRecommendView.setRecommendData(event.recommendModel.getmScoreModel(),event.recommendModel.getmPackageList());
                    // With no banners the title is hidden and the adapter's banner list is
                    // cleared.
                    if (event.recommendModel.getmBannerList() != null && event.recommendModel.getmBannerList().size() > 0) {
                        mRecommendView.getRecommendTitelTv().setVisibility(View.VISIBLE);
                        mAdapter.refreshDataList(event.recommendModel.getmBannerList());
                    } else {
                        mRecommendView.getRecommendTitelTv().setVisibility(View.GONE);
                        mAdapter.refreshDataList(new ArrayList<>());
                    }
                    break;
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
        }
    }
}
