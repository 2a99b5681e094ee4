/*
 * Helpers that run live-push requests on the calling thread and turn their responses into results
 * or exceptions. wrapperRequest also drives the loading page through RxBus events around the
 * request.
 */
package com.alibaba.icbu.alisupplier.alivepush.network;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.alivepush.model.PushPaasInfo;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.RxBus;
import com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event.OnControlLoadingPageEvent;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.HttpException;

public class NewLiveUtils {

    /**
     * 推流参数处理
     */
    public static PushPaasInfo getPushPassInfo(String liveUuid) throws Exception {
        PushPaasInfo payInfo = new PushPaasInfo();
        // An empty id returns an empty PushPaasInfo without any request, while a null or failed
        // response returns null, so callers must handle both outcomes.
        if(TextUtils.isEmpty(liveUuid)) {
            return payInfo;
        }
        MtopResponseWrapper response = new NewLiveApi_ApiWorker().getLivePaasInfo(liveUuid);
        if (response == null || !response.isApiSuccess()) {
            return null;
        }
        // Parses the object under the "value" key of the response data.
        payInfo = response.parseResponseFromDataKeyAsObject("value", PushPaasInfo.class);
        return payInfo;
    }

    /**
     * mtop请求包装
     */
    public static MtopResponseWrapper wrapperRequest(WrapperRequestListener callBack, boolean needLoading) throws Exception{
        // The loading page is shown before the request and hidden in finally, so a true event is
        // always followed by a false event, even when doRequest throws.
        if (needLoading) {
            RxBus.getInstance().post(new OnControlLoadingPageEvent(true));
        }
        MtopResponseWrapper responseWrapper = null;
        try {
            // Exceptions from doRequest are swallowed and leave responseWrapper null. They
            // therefore reach the caller as the generic HttpException below, not with their own
            // message.
            responseWrapper = callBack.doRequest();
        } catch (Exception e){

        }finally {
            if (needLoading) {
                RxBus.getInstance().post(new OnControlLoadingPageEvent(false));
            }
        }
        if (null == responseWrapper) {
            throw new HttpException("network error");
        } else if (!responseWrapper.isApiSuccess()) {
            throw new Exception(responseWrapper.getRetMsg());
        } else if (responseWrapper.getDataJsonObject().has("errorCode") && responseWrapper.getDataJsonObject().has("errorMessage")) {
            throw new Exception(responseWrapper.getDataJsonObject().getString("errorMessage"));
        } else {
            return responseWrapper;
        }
    }

    public interface WrapperRequestListener {
        MtopResponseWrapper doRequest() throws Exception;
    }
}
