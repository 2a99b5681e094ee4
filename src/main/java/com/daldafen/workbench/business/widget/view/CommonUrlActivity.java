/*
 * Shows a pull-to-refresh list of frequently used website entries for the current account, and
 * opens the tapped entry through a protocol URI. onCreate wires the views, asks HomeController for
 * the list with userId and shows a loading state. The result arrives in onEventMainThread, which
 * either replaces the adapter contents or, when no rows are shown yet, switches the status layout
 * to failed, no-network or empty. Each row view carries its MultiPlugin as its tag, and the item
 * click listener reads it back to build the openWebsite call.
 */
package com.daldafen.workbench.business.widget.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.QnSwipeRefreshLayout;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.component.listitem.CoSingleLineItemView;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUrlActivity extends BaseFragmentActivity {
    private static final String sTag = CommonUrlActivity.class.getSimpleName();
    ActionBar mActionBar;
    QnSwipeRefreshLayout qnSwipeRefreshLayout;
    ListView listView;
    StatusLayout statusLayout;
    CommonUrlAdapter adapter;
    /**
     * One controller per activity; the first load, pull-to-refresh and the retry button all
     * request the list through it with the same userId.
     */
    HomeController homeController = new HomeController();

    /**
     * Runs the protocol URIs built in the item click listener.
     */
    UniformUriExecutor mUniformUriExecuteHelper = UniformUriExecutor.create();

    static {
        ReportUtil.by(1258060285);
    }

    /**
     * No intent flags are added, so the given context should be an Activity; Android requires
     * FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CommonUrlActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void openConsole(UIConsole console) {
        super.openConsole(console);
        console.openIoc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench_common_url);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        qnSwipeRefreshLayout = (QnSwipeRefreshLayout) findViewById(R.id.qn_swipe_refresh_layout);
        listView = (ListView) findViewById(R.id.url_list);
        statusLayout = (StatusLayout) findViewById(R.id.lyt_loading);
        // When there is no current account, userId keeps whatever value it already had, and that
        // value is used for every request and click below.
        Account account = OpenAccountCompatible.getCurrentAccount();
        if (account != null) {
            userId = account.getUserId();
        }

        mActionBar.setTitle(AppContext.getInstance().getContext().getString(R.string.constants_frequentlyused_websites));

        mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                CommonUrlActivity.this.finish();
            }
        });
        // Only a pull from the top triggers onRefresh.
        qnSwipeRefreshLayout.setDirection(QnSwipeRefreshLayout.Direction.TOP);
        qnSwipeRefreshLayout.setOnRefreshListener(new QnSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(QnSwipeRefreshLayout.Direction direction) {
                // 下拉刷新
                homeController.getCommonUrl(userId);
            }
        });
        adapter = new CommonUrlAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is set in CommonUrlAdapter.getView, so this cast holds for rows built by
                // that adapter.
                MultiPlugin multiPlugin = (MultiPlugin) view.getTag();
                try {
                    JSONObject params = new JSONObject();
                    params.put("url", multiPlugin.getCallbackUrl());
                    // For a plugin id of 42 this gives "url.42.0.0".
                    String refPluginId = "url." + multiPlugin.getPluginId() + ".0.0";
                    Uri uri = UniformUri.buildProtocolUri("openWebsite", params.toString(), refPluginId);
                    mUniformUriExecuteHelper.execute(uri, UniformCallerOrigin.QN, userId, null);
                } catch (JSONException e) {
                    LogUtil.e("HomeSlotGroupActivity", e.getMessage(), e);
                }
            }
        });
        // Initial load; showProgress hides the list behind the loading status until
        // onEventMainThread restores it.
        homeController.getCommonUrl(userId);
        showProgress();

    }


    public void onEventMainThread(HomeController.GetCommonUrlEvent event) {
        // Every result first stops the refresh spinner, shows the list and hides the status
        // layout, so the branches below only have to bring the status layout back when the list
        // stays empty.
        qnSwipeRefreshLayout.setRefreshing(false);
        qnSwipeRefreshLayout.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        statusLayout.setStatus(LoadStatus.FINISH);
        // A non-empty result replaces all rows; clearing first keeps a refresh from appending
        // duplicates.
        if (event != null && event.plugins != null && event.plugins.size() > 0) {
            adapter.clear();
            adapter.addAll(event.plugins);
        } else {
            // An empty or failed result leaves existing rows alone, so a failed pull-to-refresh
            // keeps the previous list; the status layout is shown only when there is nothing to
            // display.
            if (adapter.getCount() == 0) {
                qnSwipeRefreshLayout.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                if (!event.isSuccess) {
                    // A failed request with a working connection gets a retry button, while a
                    // failure with no connection shows the no-network state; a successful but
                    // empty result shows no-result.
                    if (NetworkUtils.checkNetworkStatus(CommonUrlActivity.this)) {
                        statusLayout.setStatus(LoadStatus.FAILED, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 点击刷新，需要转到loading状态
                                showProgress();
                                homeController.getCommonUrl(userId);
                            }
                        });
                    } else {
                        statusLayout.setStatus(LoadStatus.NO_NETWORK);
                    }
                } else {
                    statusLayout.setStatus(LoadStatus.NO_RESULT);
                }
            }
        }
    }

    /**
     * Puts the screen into the loading state; onEventMainThread undoes it when the next result
     * arrives.
     */
    private void showProgress() {
        qnSwipeRefreshLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.setStatus(LoadStatus.LOADING);
        statusLayout.setTipText(getString(R.string.common_wait_loading));
    }

    /**
     * Resource id 0 is passed to the superclass because getView builds its own row views instead
     * of inflating a layout.
     */
    class CommonUrlAdapter extends ArrayAdapter<MultiPlugin> {
        private Context mContext;

        public CommonUrlAdapter(Context context) {
            super(context, 0);
            mContext = context;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            MultiPlugin multiPlugin = getItem(position);
            if (multiPlugin == null) {
                return convertView;
            }
            View thisView;
            CoSingleLineItemView coSingleLineItemView;
            // A recycled view is reused only when it is a CoSingleLineItemView; any other view is
            // replaced with a new one.
            if (convertView != null && convertView instanceof CoSingleLineItemView) {
                thisView = convertView;
                coSingleLineItemView = (CoSingleLineItemView) convertView;
            } else {
                coSingleLineItemView = new CoSingleLineItemView(mContext);
                thisView = coSingleLineItemView;
            }

            CeHeadImageView headImageView = coSingleLineItemView.getHeadImageView();
            // Loads the entry's icon into the row's head image, with two drawables for the loading
            // and failure states.
            ImageLoaderUtils.displayImage(multiPlugin.getIconUrl(), headImageView,
                    R.drawable.ic_workbench_appicon_loadingfailure,
                    R.drawable.ic_workbench_appicon_loading);

            coSingleLineItemView.setTitleText(multiPlugin.getName());
            coSingleLineItemView.setRightImageIcon(getResources().getString(R.string.ic_enter), R.color.qui_icon_grey);

            // Read back by the item click listener to find which entry was tapped.
            thisView.setTag(multiPlugin);
            return thisView;
        }
    }
}
