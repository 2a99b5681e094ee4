/*
 * Runs the submit step: it takes the biometrics and submit parameters from the shared business
 * state. It then either reports success at once, when biometrics capture has already finished
 * successfully, or sends the submit call through the service manager's HTTP invoker. The
 * submitParams field first holds the request parameters and is replaced by the response when one
 * arrives; the log getters serialise whichever is current. Every result passed to ResultCallback2
 * carries the negation of the biometrics isNeedBioResultPage flag as its last argument.
 */
package com.alibaba.security.realidentity.build;

import android.content.Context;

import com.alibaba.security.common.utils.JsonUtils;
import com.alibaba.security.realidentity.business.base.chain.BusinessType;
import com.alibaba.security.realidentity.business.biometrics.BiometricsBucketParams;
import com.alibaba.security.realidentity.business.bucket.BucketParams;
import com.alibaba.security.realidentity.business.bucket.HttpBucketParams;
import com.alibaba.security.realidentity.business.submit.SubmitHttpParams;
import com.alibaba.security.realidentity.http.IHttpInvoker;
import com.alibaba.security.realidentity.http.base.BusinessHttpWrapper;

/**
 * 提交阶段——发送提交结果请求
 *
 */
public final class SubmitBusiness extends BaseBusiness {

    /**
     * Request parameters until a response arrives, then the response object; read by the two log
     * getters.
     */
    SubmitHttpParams submitParams;
    /**
     * Set at the start of process; the HTTP callbacks read its result-page flag, so it must be set
     * before a request is sent.
     */
    BiometricsBucketParams biometricsParams;

    /**
     * 初始化
     *
     * @param context 上下文对象
     */
    public SubmitBusiness(Context context) {
        super(context);
    }

    @Override
    public final void prepare(BusinessState state) {
        // 不需要实现
    }

    @Override
    public final void onAfterProcess(BusinessState state, BucketParams params) {

    }

    /**
     * 内部使用
     *
     * @param state 业务数据实体
     */
    @Override
    public final void onBeforeProcess(BusinessState state, BucketParams params) {
        // 不需要实现
    }

    /**
     * 发起网络请求
     *
     * @param state           业务数据实体
     * @param resultCallback2 业务回调
     */
    @Override
    public final void process(BusinessState state, final ResultCallback2 resultCallback2) {
        // The state is dereferenced without a null check, so a null state, or null biometrics
        // parameters on the next use, throws a NullPointerException.
        this.biometricsParams = state.biometricsBucketParams;

        // Logged before the branch, so both the short path and the network path are tracked.
        trackLog();

        // 采集已成功结束时不再发起提交请求
        if (biometricsParams.isCalledFinishSuccessfully()) {
            // An earlier value of submitParams, such as a stored response, is kept; only a missing
            // one is filled from the state.
            if (submitParams == null) {
                submitParams = state.submitHttpParams;
            }
            // Example: with isNeedBioResultPage true the last argument is false; with it false the
            // argument is true.
            resultCallback2.onSuccess(submitParams, !biometricsParams.isNeedBioResultPage);
            return;
        }
        // On the network path the field is always reset to the state's request parameters,
        // dropping any earlier response.
        submitParams = state.submitHttpParams;

        sendSubmitRequest(submitParams.getRpcRequest(), resultCallback2);
    }

    /**
     * 内部使用,请求参数的JSON
     *
     * @return string
     */
    @Override
    public final String getRequestLog() {
        if (submitParams == null) {
            return "";
        }
        return JsonUtils.toJSON(submitParams.getRpcRequest().httpRequest.httpRequest);
    }

    /**
     * 内部使用,响应参数的JSON
     *
     * @return string
     */
    @Override
    public final String getResponseLog() {
        if (submitParams == null) {
            return "";
        }
        return JsonUtils.toJSON(submitParams.getmHttpResponse());
    }

    /**
     * 内部使用,埋点日志的方法名
     *
     * @return string
     */
    @Override
    public final String getLogMethod() {
        return "identity";
    }

    /**
     * 内部使用
     *
     * @return string
     */
    @Override
    public final String getBeginCode() {
        return "submitResultApiBegin";
    }

    /**
     * 内部使用
     *
     * @return string
     */
    @Override
    public final String getEndCode() {
        return "submitResultApiEnd";
    }

    /**
     * 内部使用
     */
    @Override
    public final void release() {

    }

    /**
     * 内部使用,业务类型
     *
     * @return 提交业务类型
     */
    @Override
    public final BusinessType getBusinessType() {
        return BusinessType.SUBMIT;
    }

    /**
     * 执行发送请求
     *
     * @param submitRequest   网络请求
     * @param resultCallback2 业务回调
     */
    private void sendSubmitRequest(BusinessHttpWrapper submitRequest, final ResultCallback2 resultCallback2) {
        // With no invoker there is no request and no callback.
        IHttpInvoker httpInvoker = ServiceManager.Holder.getInstance().getHttpInvoker();
        if (httpInvoker != null) {
            httpInvoker.submit(submitRequest, new HttpCallback(submitParams) {

                @Override
                public void onResponseSuccess(HttpBucketParams submitResponse) {
                    submitParams = (SubmitHttpParams) submitResponse;
                    if (resultCallback2 != null) {
                        // Passes the response itself, which is the same object just stored in
                        // submitParams.
                        resultCallback2.onSuccess(submitResponse, !biometricsParams.isNeedBioResultPage);
                    }
                }

                @Override
                public void onResponseFail(HttpBucketParams submitResponse) {
                    submitParams = (SubmitHttpParams) submitResponse;
                    if (resultCallback2 != null) {
                        resultCallback2.onFail(submitParams, !biometricsParams.isNeedBioResultPage);
                    }
                }

                @Override
                public void onNetError(Exception exception) {
                    if (resultCallback2 != null) {
                        // With no response, the request parameters still in the field are reported
                        // together with the exception.
                        resultCallback2.onError(submitParams, exception, !biometricsParams.isNeedBioResultPage);
                    }
                }
            });
        }
    }
}
