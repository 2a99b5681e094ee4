/*
 * Fills a plugin workbench screen: locally stored main, tool and system plugin lists are bound to
 * the view first. A background task then fetches the seller's plugin list, and rebinds and stores
 * the main and tool lists the server returns. A separate job on the network queue fetches hot zone
 * times and hands them to the view. One flag per request kind stops a second request of that kind
 * from starting while one is in flight. Result callbacks return early once the activity is gone or
 * finishing, and onDestory nulls the view, model and activity so late callbacks take that early
 * return.
 */
package com.alibaba.icbu.app.seller.activity.bm;

import android.alibaba.support.ocean.OceanServerResponse;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.icbu.app.seller.sdk.pojo.BMPluginBean;
import com.alibaba.icbu.app.seller.sdk.pojo.HotZoneTime;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.List;

public class BusinessManagePresenter {

    /**
     * Set to null by onDestory; the callbacks read these when a result is delivered, so a null
     * there means the screen is gone.
     */
    private IBMView mIBMView;
    private IBMModel mIBModel;
    private Activity mActivity;

    /**
     * True from the moment a request starts until its result or error is handled; a callback that
     * returns early because the activity is finishing leaves it set.
     */
    private boolean isRequestingSellerPlugins = false;
    private boolean isRequestingHotZoneTime = false;

    public BusinessManagePresenter(Activity activity, IBMView view) {
        this.mIBMView = view;
        this.mIBModel = new BMModel();
        this.mActivity = activity;
    }

    /**
     * Local lists are bound and refreshed before the network call so the screen shows content at
     * once; the online result later overwrites only the main and tool lists, never the system
     * list.
     */
    public void requestAllPlugin() {

        // 请求离线工作台
        mIBMView.onBindMainPlugin(mIBModel.loadlocalMainPlugins());
        mIBMView.onBindToolPlugin(mIBModel.loadLocalToolPlugins());
        mIBMView.onBindSysPlugin(mIBModel.loadLocalSysPlugins());
        mIBMView.onCompileRefresh();
        // 请求在线工作台
        requestOnlinePlugin();

    }


    /**
     * Does nothing while a plugin request is in flight; the flag itself is raised in onPreExecute,
     * not here.
     */
    public void requestOnlinePlugin() {
        if (!isRequestingSellerPlugins) {
            new GetSellerPluginsListTask(this)
                    .execute(2);
        }
    }

    /**
     * Keeps a presenter reference and reads its view and model only when the result arrives, so
     * after onDestory the view read there is null.
     */
    class GetSellerPluginsListTask extends
            AsyncTask<Void, Void, OceanServerResponse<BMPluginBean>> {
        private final BusinessManagePresenter mManagePresenter;

        public GetSellerPluginsListTask(BusinessManagePresenter presenter) {
            mManagePresenter = presenter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isRequestingSellerPlugins = true;
        }

        @Override
        protected OceanServerResponse<BMPluginBean> doInBackground(Void...
                                                                           params) {
            // Stays null when either exception is caught; onPostExecute treats null as a server
            // error.
            OceanServerResponse<BMPluginBean> response = null;
            try {
                response = BizAppUtil.getInstance().getSellerPluginsList();
            } catch (InvokeException | ServerStatusException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(final OceanServerResponse<BMPluginBean>
                                             response) {
            super.onPostExecute(response);
            // Returns before the flag is cleared or the view is touched when the activity is gone
            // or finishing.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            isRequestingSellerPlugins = false;
            IBMView view = mManagePresenter.mIBMView;
            IBMModel model = mManagePresenter.mIBModel;
            if (view != null) {
                // The refresh is sent on every outcome, before the response is inspected.
                view.onCompileRefresh();
                if (response == null) {
                    view.onShowToast(R.string.server_error);
                } else if (response.responseCode == 200) {
                    try {
                        List<BMPluginBean> mainPlugin = response.getListBody
                                (BMPluginBean.class,
                                "pluginList");
                        if (mainPlugin != null && mainPlugin.size() > 0) {
                            view.onBindMainPlugin(mainPlugin);
                            model.setMainPlugins(mainPlugin);
                        }
                        List<BMPluginBean> toolPlugin = response.getListBody
                                (BMPluginBean.class,
                                "toolList");
                        if (toolPlugin != null && toolPlugin.size() > 0) {
                            view.onBindToolPlugin(toolPlugin);
                            model.setToolPlugins(toolPlugin);
                        }
                    } catch (InvokeException e) {
                        e.printStackTrace();
                        view.onShowToast(R.string.server_error_data);
                    }
                } else {
                    // Any other code shows the server's errorMsg, or the generic data error when
                    // that message is null or empty.
                    if (TextUtils.isEmpty(response.errorMsg)) {
                        view.onShowToast(R.string.server_error_data);
                    } else {
                        view.onShowToast(response.errorMsg);
                    }
                }
            }
        }
    }

    public void requestHotZoneTime() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // Unlike the plugin request, the flag is raised here, before the job is fired, so a second
        // call made before the job runs is already blocked.
        if (!isRequestingHotZoneTime) {
            isRequestingHotZoneTime = true;

            Async.on(mActivity, new Job<List<HotZoneTime>>() {
                @Override
                public List<HotZoneTime> doJob() throws Exception {
                    // Runs on the network queue given to fire; an exception thrown here goes to
                    // the error callback.
                    List<HotZoneTime> hotZoneTimes = BizAppUtil.getInstance()
                            .getHotZoneTime();
                    return hotZoneTimes;
                }
            }).success(new Success<List<HotZoneTime>>() {
                @Override
                public void result(List<HotZoneTime> list) {
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }

                    // The list is passed to the view as received, with no null or empty check.
                    isRequestingHotZoneTime = false;
                    if (mIBMView != null) {
                        mIBMView.onHotTimeZone(list);
                    }

                }
            }).error(new android.nirvana.core.async.contracts.Error() {
                @Override
                public void error(Exception e) {
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }

                    // On failure only the flag is cleared; the view is not told.
                    isRequestingHotZoneTime = false;
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Drops all three references; pending callbacks then see a null activity and return without
     * touching the view.
     */
    public void onDestory() {
        mIBMView = null;
        mIBModel = null;
        mActivity = null;
    }

}
