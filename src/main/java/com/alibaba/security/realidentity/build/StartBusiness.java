/*
 * Runs the start step: it takes the start request parameters from the shared business state and
 * reads one light sensor value. It attaches that value to those parameters, logs, and sends the
 * start call through the service manager's HTTP invoker. The startParams field is the shared
 * state. It holds the request parameters until a response arrives and then holds the response
 * object, so getRequestLog and getResponseLog read whichever is current. Results reach the caller
 * only through ResultCallback2, always with true as the last argument, and only when an invoker is
 * present.
 */
package com.alibaba.security.realidentity.build;

import android.content.Context;

import com.alibaba.security.biometrics.service.model.result.SensorInfo;
import com.alibaba.security.biometrics.service.sensor.SensorGetter;
import com.alibaba.security.common.utils.JsonUtils;
import com.alibaba.security.realidentity.business.base.chain.BusinessType;
import com.alibaba.security.realidentity.business.bucket.BucketParams;
import com.alibaba.security.realidentity.business.bucket.HttpBucketParams;
import com.alibaba.security.realidentity.business.start.StartHttpParams;
import com.alibaba.security.realidentity.http.IHttpInvoker;
import com.alibaba.security.realidentity.http.base.BusinessHttpWrapper;

/**
 * 开始阶段——采集光线传感器数据并发送开始请求
 *
 */
public final class StartBusiness extends BaseBusiness {

    /**
     * 保存操作时的startParams实例
     */
    protected StartHttpParams startParams;

    /**
     * 内部使用
     *
     * @param state 业务数据实体
     */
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
     * 内部使用,请求参数的JSON
     *
     * @return string
     */
    @Override
    public final String getRequestLog() {
        // Before process has stored any parameters the field is null, so the log gets an empty
        // string instead of failing.
        if (startParams == null) {
            return "";
        }
        return JsonUtils.toJSON(startParams.getRpcRequest().httpRequest.httpRequest);
    }

    /**
     * 启动业务
     *
     * @param state           业务数据实体
     * @param resultCallback2 业务回调
     */
    @Override
    public final void process(BusinessState state, final ResultCallback2 resultCallback2) {
        // A null state returns at once: no sensor read, no request and no callback, so the caller
        // gets no result for this step.
        if (state == null) {
            return;
        }

        // Stored before the asynchronous sensor read so that the callback below and the log
        // getters work on the same object.
        this.startParams = state.startHttpParams;

        // The request is sent only from inside this callback, so the start call waits for a lux
        // value; if the sensor never reports, no request is made.
        SensorGetter.getDefault().collectLightSensorInfo(new SensorGetter.SensorCallback() {
            @Override
            public void onGetSensorValue(final float lux) {
                SensorInfo sensorInfo = new SensorInfo(lux);
                // Reads the field at callback time and adds the reading to the stored parameters
                // before their RPC request is fetched below.
                startParams.setSensorInfo(sensorInfo);
                // Logging happens here, after the sensor value is set and before the request goes
                // out, rather than at the top of process.
                trackLog();
                sendStartRequest(startParams.getRpcRequest(), resultCallback2);
            }
        });

    }

    /**
     * 初始化
     *
     * @param context 上下文对象
     */
    public StartBusiness(Context context) {
        super(context);
    }

    /**
     * 发送请求
     *
     * @param startRequest {@link BusinessHttpWrapper}
     */
    private void sendStartRequest(BusinessHttpWrapper startRequest, final ResultCallback2 callback) {
        // With no invoker registered the method does nothing, and the callback never fires.
        IHttpInvoker httpInvoker = ServiceManager.Holder.getInstance().getHttpInvoker();
        if (httpInvoker != null) {
            httpInvoker.start(startRequest, new HttpCallback(startParams) {

                @Override
                public void onResponseSuccess(HttpBucketParams startResponse) {
                    // The response object replaces the request parameters, and getResponseLog
                    // later serialises it.
                    startParams = (StartHttpParams) startResponse;
                    if (callback != null) {
                        callback.onSuccess(startParams, true);
                    }

                }

                @Override
                public void onResponseFail(HttpBucketParams startResponse) {
                    // A failed reply also replaces the field, so the response log shows the failed
                    // response.
                    startParams = (StartHttpParams) startResponse;
                    if (callback != null) {
                        callback.onFail(startParams, true);
                    }
                }

                @Override
                public void onNetError(Exception exception) {
                    // No response exists on a network error, so the field still holds the request
                    // parameters, and those are passed on.
                    if (callback != null) {
                        callback.onError(startParams, exception, true);
                    }
                }
            });
        }
    }

    /**
     * 内部使用,响应参数的JSON
     *
     * @return string
     */
    @Override
    public final String getResponseLog() {
        if (startParams == null) {
            return "";
        }
        return JsonUtils.toJSON(startParams.getmHttpResponse());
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
     * 内部使用,开始阶段编码
     *
     * @return string
     */
    @Override
    public final String getBeginCode() {
        return "startApiBegin";
    }

    /**
     * 内部使用,结束阶段编码
     *
     * @return string
     */
    @Override
    public final String getEndCode() {
        return "startApiEnd";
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
     * @return string
     */
    @Override
    public final BusinessType getBusinessType() {
        return BusinessType.START;
    }

    /**
     * 发送请求
     *
     * @param selfBusiness {@link StartBusiness}
     * @param startRequest {@link BusinessHttpWrapper}
     */
    public static void sendStartRequest(final StartBusiness selfBusiness,
                                        BusinessHttpWrapper startRequest,
                                        final ResultCallback2 callback) {
        // Same flow as the private sendStartRequest but without the sensor step, writing responses
        // into the given instance's field; selfBusiness must be non-null because its field is read
        // when the callback is built.
        IHttpInvoker httpInvoker = ServiceManager.Holder.getInstance().getHttpInvoker();
        if (httpInvoker != null) {
            httpInvoker.start(startRequest, new HttpCallback(selfBusiness.startParams) {

                @Override
                public void onResponseSuccess(HttpBucketParams startResponse) {
                    selfBusiness.startParams = (StartHttpParams) startResponse;

                    if (callback != null) {
                        callback.onSuccess(selfBusiness.startParams, true);
                    }
                }

                @Override
                public void onResponseFail(HttpBucketParams startResponse) {
                    selfBusiness.startParams = (StartHttpParams) startResponse;

                    if (callback != null) {
                        callback.onFail(selfBusiness.startParams, true);
                    }
                }

                @Override
                public void onNetError(Exception exception) {
                    if (callback != null) {
                        callback.onError(selfBusiness.startParams, exception, true);
                    }
                }
            });
        }
    }
}
