/*
 * Runs the two message-setting requests of MtopMsgApi off the calling thread and reports each
 * outcome to a HttpResultListener. Each method builds an Async chain. The worker block calls
 * mMsgApi and throws HttpException unless the response is non-null and API-successful. The success
 * block reads the result, and the error block maps any throw to a fixed error code. A null
 * listener makes both callbacks do nothing, but the request is still fired.
 */
package android.alibaba.hermes.im.presenter.http;

import android.nirvana.core.async.Async;

import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.SellerMemberInfo;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;

import org.json.JSONObject;

public class BizMtopMsgApi {

    /**
     * One worker per instance, shared by both methods.
     */
    private final MtopMsgApi mMsgApi = new MtopMsgApi_ApiWorker();

    public interface HttpResultListener<T> {
        /**
         * Code and message used by queryMemberInfoByLoginId for every failure, whether thrown or
         * an empty parse.
         */
        String NET_ERROR = "net_error";
        String NET_ERROR_MSG = "network error";

        void success(T t);

        void error(String code, String msg);
    }

    public void setLogisticsRecommendSubscribeStatus(final boolean isSubscribe, final String subscriptionName, final HttpResultListener<Void> listener) {
        Async.on(() -> {
            MtopResponseWrapper result = mMsgApi.setSubscription(subscriptionName, "LOGISTICS_RECOMMEND_TIP", isSubscribe);
            if (result != null && result.isApiSuccess()) {
                return result;
            } else {
                throw new HttpException("UNKNOWN_ERROR");
            }
        }).success(result -> {
            if (listener == null) return;
            JSONObject data = result.getDataJsonObject();
            // Success needs the data object's "object" field to be the string "true". A "5003"
            // errorCode is forwarded with the server's errorMsg, and anything else, like any
            // thrown HttpException, becomes UNKNOWN_ERROR.
            if ("true".equals(data.optString("object"))) {
                listener.success(null);
            } else if ("5003".equals(data.optString("errorCode"))) {
                listener.error("5003", data.optString("errorMsg"));
            } else {
                listener.error("UNKNOWN_ERROR", "Unsubscribe failed");
            }
        }).error(error -> {
            if (listener != null) {
                listener.error("UNKNOWN_ERROR", "Unsubscribe failed");
            }
        }).fireNetworkAsync();
    }


    public void queryMemberInfoByLoginId(final String queryType, final String contactLoginId, final HttpResultListener<SellerMemberInfo> listener){
        Async.on(() -> {
            MtopResponseWrapper result = mMsgApi.queryMemberInfoByLoginId(queryType, contactLoginId);
            if (result != null && result.isApiSuccess()) {
                // Parses the value under the "data" key into SellerMemberInfo. A null result is
                // reported as NET_ERROR by the success block below.
                return result.parseResponseFromDataKeyAsObject("data",SellerMemberInfo.class);
            } else {
                throw new HttpException(HttpResultListener.NET_ERROR_MSG);
            }
        }).success(result -> {
            if (listener == null) return;
            if (result != null) {
                listener.success(result);
            } else {
                listener.error(HttpResultListener.NET_ERROR, HttpResultListener.NET_ERROR_MSG);
            }
        }).error(error -> {
            if (listener != null) {
                listener.error(HttpResultListener.NET_ERROR, HttpResultListener.NET_ERROR_MSG);
            }
        }).fireNetworkAsync();
    }
}
