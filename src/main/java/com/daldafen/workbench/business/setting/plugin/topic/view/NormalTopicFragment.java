/*
 * Shows the plugins of one topic as a pull-to-refresh list with a header. The topic comes from the
 * fragment arguments in onCreate. Loading asks PluginTopicController for that topic's type, and
 * the result arrives later as a GetPluginTopicEvent through MsgBus, which the fragment registers
 * with in onCreate and leaves in onDestroy. The event handler ends the refresh indicator and
 * either fills the adapter and header or hides the list and shows an empty or failure status. Item
 * taps open the plugin's service page and record a click tagged by topic type.
 */
package com.daldafen.workbench.business.setting.plugin.topic.view;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.daldafen.workbench.business.setting.plugin.topic.controller.PluginTopicController;
import com.daldafen.workbench.business.setting.plugin.topic.model.TopicModel;
import com.daldafen.workbench.component.BaseRecyclerAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

/**
 * 普通的插件推荐
 */
public class NormalTopicFragment  extends BaseFragment  {

    private final String TAG = "NormalTopicFragment";

    private CoStatusLayout coStatusLayout;
    private CoPullToRefreshView coPullToRefreshView;
    private RecyclerView mRecyclerView;
    private NormalTopicAdapter mAdapter;
    private NormalTopicHeader normalTopicHeader;
    private PluginTopicController controller;

    /**
     * Null when the arguments hold no "TopicModel", in which case loading sends no request.
     */
    private TopicModel topicModel;

    static {
        ReportUtil.by(1577389396);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtil.d(TAG, "onCreate()");
        // Registering here, before the view exists, lets the fetch started in onCreateView report
        // back; onDestroy unregisters to pair with this.
        MsgBus.register(this);
        controller = new PluginTopicController();
        // getArguments() must be non-null here; the hosting activity sets it from its intent
        // extras.
        topicModel = (TopicModel)getArguments().getSerializable("TopicModel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_workbench_plugin_center_topic_normal, container, false);

        coStatusLayout = (CoStatusLayout)rootView.findViewById(R.id.plugin_topic_normal_status_layout);
        coPullToRefreshView = (CoPullToRefreshView)rootView.findViewById(R.id.plugin_topic_normal_pull_to_refresh_view);
        // The refreshing indicator is set in a posted runnable so it runs after the view is
        // attached and laid out; the load itself is started directly at the end of this method.
        coPullToRefreshView.post(new Runnable() {
            @Override
            public void run() {
                coPullToRefreshView.setHeaderRefreshing();
            }
        });
        coPullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                // Pull-down reloads the same topic; pull-up has no action, so the list never
                // pages.
                loadPluginTopicInfo();
            }

            @Override
            public void onPullUp() {

            }
        });

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.plugin_topic_normal_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 10dp gap below every child view of the list.
                outRect.set(0, 0, 0, DimenUtils.dp2px(10));
            }
        });
        mAdapter = new NormalTopicAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                // Opens the service page only for MultiPlugin items; any other object goes
                // straight to tracking.
                if(object instanceof MultiPlugin){
                    MultiPlugin plugin = (MultiPlugin) object;
                    PlatformPluginSettingController.getInstance().openPluginService(plugin);
                    QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-detail");
                }
                // Topic types 1, 2 and 3 map to the junior, medium and senior detail tracking
                // controls; any other type records no topic click.
                switch (topicModel.getType()){
                    case 1:
                        QnTrackUtil.ctrlClick("Page_ToolsPackage", "a21ah.10705712", "Btn_JuniorDetail");
                        break;
                    case 2:
                        QnTrackUtil.ctrlClick("Page_ToolsPackage", "a21ah.10705712", "Btn_MediumDetail");
                        break;
                    case 3:
                        QnTrackUtil.ctrlClick("Page_ToolsPackage", "a21ah.10705712", "Btn_SeniorDetail");
                        break;
                    default:
                        break;
                }
            }
        });

        // The header is attached now but receives its topic only once a successful load arrives.
        normalTopicHeader = new NormalTopicHeader(getActivity());
        mAdapter.setHeaderView(normalTopicHeader);

        // Starts the first load; its result comes back through onEventMainThread.
        loadPluginTopicInfo();

        return rootView;
    }

    /**
     * Requests the topic's plugins by type. The outcome is not returned here but posted later as a
     * GetPluginTopicEvent, and without a topic model no request is sent.
     */
    public void loadPluginTopicInfo(){
        if(topicModel !=null) {
            controller.fetchPluginTopics(topicModel.getType());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MsgBus.unregister(this);
    }

    /**
     * Handles the load result. The refresh indicator is ended first for every status, then one of
     * three outcomes sets the screen, and an unknown status leaves the list and status layout as
     * they were.
     */
    public void onEventMainThread(PluginTopicController.GetPluginTopicEvent getPluginTopicEvent) {
        if (getPluginTopicEvent != null) {
            coPullToRefreshView.setRefreshComplete(null);
            switch (getPluginTopicEvent.status){
                case PluginTopicController.GetPluginTopicEvent.SUCCESS:
                    mRecyclerView.setVisibility(View.VISIBLE);
                    normalTopicHeader.setTopicModel(topicModel);
                    // Success replaces the adapter's data with the event's plugin list and hides
                    // the status overlay.
                    mAdapter.refreshDataList(getPluginTopicEvent.plugins);
                    coStatusLayout.hide();
                    break;
                case PluginTopicController.GetPluginTopicEvent.EMPTY:
                    mRecyclerView.setVisibility(View.GONE);
                    // Empty and failed loads both hide the list and show the status layout,
                    // differing only in the status code and message resource passed.
                    coStatusLayout.show();
                    coStatusLayout.setStatus(2, R.string.workbench_common_data_empty);
                    break;
                case PluginTopicController.GetPluginTopicEvent.FAIL:
                    mRecyclerView.setVisibility(View.GONE);
                    coStatusLayout.show();
                    coStatusLayout.setStatus(3, R.string.workbench_common_data_fail);
                    break;
                default:
                    break;

            }

        }
    }


}
