/*
 * Loads the shop summary in the background and reports the outcome on MsgBus. loadShopSummary
 * queues a job that builds the request from a fixed JSON template and sends it synchronously for
 * the foreground account through MtopWrapper. It then posts a DataManagerWidgetInfoEvent carrying
 * a DataManagerEntity, whose isApiSuccess flag tells listeners whether the call succeeded.
 */
package com.daldafen.workbench.business.widget.block.number;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManagerController extends BaseController {

    AccountManager accountManager;
    /**
     * Request template whose empty "param" entry is replaced by the statistics parameters on each
     * call.
     */
    final String shopSummaryRequest = "{\"api\":\"mtop.alibaba.alidataservice.mobile.getShopSummary\",\"param\":\"\",\"ecode\":\"0\",\"isHttps\":\"1\",\"isSec\":\"0\",\"post\":\"0\",\"v\":\"1.0\"}";

    static {
        ReportUtil.by(133824207);
    }

    public DataManagerController() {
        accountManager = AccountManager.getInstance();
    }

    public void loadShopSummary(final String type) {
        // The request is synchronous, so it runs inside the job handed to submitJob rather than
        // directly in loadShopSummary.
        submitJob(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("statisticsType",type);
                    // A new JSONObject is parsed from the template on every call, so one call's
                    // param never carries into another. For type "T", the "param" entry becomes
                    // {"statisticsType":"T"}.
                    JSONObject mtopParam = new JSONObject(shopSummaryRequest);
                    mtopParam.put("param",jsonParam);
                    MtopResponse response = MtopWrapper.syncRequestMtop(accountManager.getForeAccount(), mtopParam, true, true);
                    if (response != null && response.isApiSuccess()) {
                        // The response's data JSON is parsed into DataManagerEntity, and
                        // isApiSuccess is then set to true explicitly.
                        DataManagerEntity itemEntity = JSON.parseObject(response.getDataJsonObject().toString(), DataManagerEntity.class);
                        itemEntity.setApiSuccess(true);
                        final DataManagerWidgetInfoEvent dataManagerWidgetInfoEvent = new DataManagerWidgetInfoEvent();
                        dataManagerWidgetInfoEvent.setObj(itemEntity);
                        MsgBus.postMsg(dataManagerWidgetInfoEvent);
                    } else {
                        DataManagerEntity itemEntity = new DataManagerEntity();
                        itemEntity.setApiSuccess(false);
                        // On failure the raw data JSON is kept as errorObject. It stays null when
                        // there was no response or the response carries no data JSON.
                        itemEntity.setErrorObject(response != null && response.getDataJsonObject() != null ? response.getDataJsonObject().toString() : null);
                        final DataManagerWidgetInfoEvent dataManagerWidgetInfoEvent = new DataManagerWidgetInfoEvent();
                        dataManagerWidgetInfoEvent.setObj(itemEntity);
                        MsgBus.postMsg(dataManagerWidgetInfoEvent);
                        LogUtil.d("WidgetController", "submitDataManagerInfoTask response error");
                    }
                } catch (JSONException e) {
                    LogUtil.d("WidgetController", "submitDataManagerInfoTask build json param throw exception!");
                }
            }
        });
    }

    /**
     * Carries the DataManagerEntity set through setObj. It is posted on both the success path and
     * the failure path.
     */
    public static class DataManagerWidgetInfoEvent extends MsgRoot {

        static {
            ReportUtil.by(-2118323046);
        }
    }
}
