/*
 * Fetches plugin recommendation data for the foreground account on a background job and reports
 * the result on the message bus as a GetPluginRecommendEvent. loadPluginRecommendInfo hands a
 * Runnable to submitJob. The job checks connectivity and calls the PLUGIN_RECOMMEND API. It then
 * parses the field named by the API's parse key into a RecommendModel with fastjson and picks one
 * of four status codes. Callers get no return value and must listen on MsgBus for the event, which
 * is posted at the end of each job run whatever the outcome.
 */
package com.daldafen.workbench.business.setting.plugin.recommend.controller;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.workbench.api.WorkbenchApi;
import com.daldafen.workbench.business.setting.plugin.recommend.model.RecommendModel;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

public class PluginRecommendController extends BaseController {
    /**
     * Shared account singleton taken at construction. The job reads the foreground account from it
     * when it runs, so the request uses whichever account is foreground at run time, not at submit
     * time.
     */
    protected AccountManager accountManager;

    static {
        ReportUtil.by(-943808533);
    }

    /**
     * Result message. status holds one of the four constants below. recommendModel is set only
     * when the response field was non-empty, so it is null for NO_NETWORK and a failed request,
     * and can be non-null alongside FAIL.
     */
    public static class GetPluginRecommendEvent extends MsgRoot {
        public static final int SUCCESS = 0;
        public static final int EMPTY = 1;
        public static final int FAIL = 2;
        public static final int NO_NETWORK = 3;
        //状态码
        public int status;
        //获取到的推荐信息
        public RecommendModel recommendModel;

        static {
            ReportUtil.by(703965166);
        }
    }

    public PluginRecommendController() {
        accountManager = AccountManager.getInstance();
    }

    /**
     * 获取插件推荐信息
     */
    public void loadPluginRecommendInfo() {
        submitJob(new Runnable() {
            @Override
            public void run() {
                GetPluginRecommendEvent event = new GetPluginRecommendEvent();

                // Without network the API is never called and the status is NO_NETWORK.
                if(NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())){
                    APIResult apiResult = NetProviderProxy.getInstance().requestApi(accountManager.getForeAccount(), WorkbenchApi.PLUGIN_RECOMMEND, null, null);
                    if(apiResult.isSuccess()){
                        LogUtil.d("PluginController", " loadPluginRecommendInfo : "+apiResult.getJsonResult().toString());
                        // Only the field named by the API's parse key is parsed; every other field
                        // of the JSON result is ignored.
                        String jsonStr = apiResult.getJsonResult().optString(WorkbenchApi.PLUGIN_RECOMMEND.getParseKey());

                        if(StringUtils.isNotEmpty(jsonStr)){
                            event.recommendModel = JSONObject.parseObject(jsonStr, RecommendModel.class);
                            if(event.recommendModel != null){
                                // A model counts as SUCCESS when it has at least one recommended
                                // package or a diagnosis score. Banners alone do not count: a
                                // payload holding only resource_banner yields FAIL, not EMPTY.
                                if((event.recommendModel.getmPackageList() != null &&  event.recommendModel.getmPackageList().size() > 0) || event.recommendModel.getmScoreModel() != null){
                                    event.status = GetPluginRecommendEvent.SUCCESS;
                                }else{
                                    event.status = GetPluginRecommendEvent.FAIL;
                                }
                            }else{
                                // Parsing that yields null is reported the same way as an empty
                                // field.
                                event.status = GetPluginRecommendEvent.EMPTY;
                            }
                        }else{
                            event.status = GetPluginRecommendEvent.EMPTY;
                        }
                    }else{
                        event.status = GetPluginRecommendEvent.FAIL;
                    }
                }else{
                    event.status = GetPluginRecommendEvent.NO_NETWORK;
                }

                // Posted from the thread that submitJob runs this job on, after exactly one status
                // has been chosen.
                MsgBus.postMsg(event);
            }
        });
    }
}
