/*
 * Runs a network call described by a card's actionParams and reports the result in a toast. onSend
 * reads apiName (required), apiVersion (default 1.0), method (default POST), isNeedLogin,
 * refreshAfterRequest and a params object, then builds and sends the request on a network thread.
 * On success it can refresh the card, then shows resultMsg from the response data, falling back to
 * a generic success or server-error string. A thrown error shows the server-error string.
 */
package android.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.util.ToastUtil;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求事件
 */
public class DxNetRequestEvent extends DxCardBusinessEventFactory.IDxCardBusinessEvent {

    @Override
    public void onSend(IInputPluginView.OnChildInputViewAction action, ImMessage message, FbEventData fbEventData) {
        if (fbEventData.data == null || fbEventData.data.length == 0 || !(fbEventData.data[0] instanceof JSONObject)) {
            return;
        }

        JSONObject dataObj = (JSONObject) fbEventData.data[0];
        JSONObject paramsObj = dataObj.getJSONObject("actionParams");
        if (paramsObj == null) {
            return;
        }

        JSONObject actionParams = dataObj.getJSONObject("actionParams");
        // getBooleanValue returns false for a missing key, so login and refresh are off unless the
        // card enables them.
        final boolean needLogin = actionParams.getBooleanValue("isNeedLogin");
        final String apiName = actionParams.getString("apiName");
        if (TextUtils.isEmpty(apiName)) {
            return;
        }

        String tempApiVersion = actionParams.getString("apiVersion");
        // For example, an absent or empty apiVersion gives "1.0", while "2.0" is used as given.
        // method falls back to "POST" in the same way.
        final String apiVersion = TextUtils.isEmpty(tempApiVersion) ? "1.0" : tempApiVersion;

        String tempMethod = actionParams.getString("method");
        final String method = TextUtils.isEmpty(tempMethod) ? "POST" : tempMethod;

        final boolean refreshAfterRequest = actionParams.getBooleanValue("refreshAfterRequest");

        JSONObject paramsJsObj = actionParams.getJSONObject("params");
        Map<String, Object> innerMap = null;
        if (paramsJsObj != null) {
            innerMap = paramsJsObj.getInnerMap();
        }

        // requestMapParams 为空的时候需要初始化个新的
        final Map<String, Object> requestMapParams = innerMap == null ? new HashMap() : innerMap;

        Async.on(() -> {
            MtopRequestWrapper requestWrapper = MtopRequestWrapper.build(apiName,
                    apiVersion, method);
            requestWrapper.setNeedLogin(needLogin);
            for (Map.Entry<String, Object> entry : requestMapParams.entrySet()) {
                requestWrapper.addRequestParameters(entry.getKey(), entry.getValue());
            }
            requestWrapper.appendDefaultParams = false;

            return MtopClient.syncRequest(requestWrapper, MtopResponseWrapper.class);
        }).success((mtopResponseWrapper -> {
            // The refresh happens before the response is checked, so it also runs when the API
            // reports failure.
            if(refreshAfterRequest && message != null){
                refreshCard(message);
            }
            String resultMsg = null;
            // Any failure while reading resultMsg, such as a missing data object or key, is
            // swallowed and leaves resultMsg null.
            try {
                org.json.JSONObject resultJsObj = mtopResponseWrapper.getDataJsonObject();
                resultMsg = resultJsObj.getString("resultMsg");
            } catch (Exception ex) {}

            // A non-empty resultMsg from the server wins. Otherwise isApiSuccess picks the generic
            // success or server-error text.
            if(TextUtils.isEmpty(resultMsg)) {
                if (mtopResponseWrapper.isApiSuccess()) {
                    resultMsg = SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.common_success);
                } else {
                    resultMsg = SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.severerror);
                }
            }
            ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), resultMsg);
        })).error((exception -> {
            // The error path never refreshes the card, even when refreshAfterRequest is set.
            ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.severerror);
        })).fireNetworkAsync();
    }
}
