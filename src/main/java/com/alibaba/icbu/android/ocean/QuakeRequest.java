/*
 * Request that carries a QuakeApiId instead of the base parameters, with the auth flag, namespace,
 * API name and version that the worker turns into a URL path and signature parameters.
 */
package com.alibaba.icbu.android.ocean;

/**
 * 盘古请求对象，覆盖BaseRequest参数
 *
 */
public class QuakeRequest extends BaseRequest {
    public final QuakeApiId quakeApiId;

    /**
     * 构造QuakeRequest请求对象，requestMethod使用@link BaseRequest.REQUEST_METHOD_GET/@link BaseRequest.REQUEST_METHOD_POST
     *
     * @param quakeNeedAuth 盘古接口是否是需要用户登录的，noauth与auth
     * @param version       版本号
     * @param namespace     名称空间
     * @param apiName       API名
     * @param requestMethod 请求方法
     */
    public QuakeRequest(boolean quakeNeedAuth, int version, String namespace,
                        String apiName, String requestMethod) {
        super(requestMethod);
        quakeApiId = new QuakeApiId(quakeNeedAuth, namespace, apiName, version);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("QuakeRequest{");
        sb.append("requestMethod=[").append(requestMethod).append("],");
        sb.append("requestDetail=[");
        if (null != quakeApiId) {
            sb.append(quakeApiId.QUAKE_CHANNEL).append('/').append(quakeApiId.CHANNEL_AUTH_FLAG).append('/');
            sb.append(quakeApiId.namespace).append('/').append(quakeApiId.apiName).append('/').append(quakeApiId.version);
        }
        sb.append("]");
        return sb.toString();
    }
}
