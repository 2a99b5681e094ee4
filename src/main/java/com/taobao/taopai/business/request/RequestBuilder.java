/*
 * Collects the api name, version, method and flags through chained setters. toSingle then wraps a
 * blocking gateway call that serialises params to JSON, checks the result and parses the byte body
 * into the response class. Each subscription runs the call again on the subscribing thread.
 */
package com.taobao.taopai.business.request;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

import io.reactivex.Single;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Builds one gateway request from a parameter object and turns its answer, parsed into the given
 * Response subclass, into a Single. The request is sent when the Single is subscribed to.
 */
public class RequestBuilder<T, R extends Response<T>> {

    private final Object params;
    private final Class<R> responseType;
    private String api;
    private String version;
    private boolean needEcode;
    private boolean needSession;
    /**
     * GET unless useMethod changes it; api and version stay null until setTarget is called.
     */
    private MethodEnum method = MethodEnum.GET;

    public RequestBuilder(Object params, Class<R> responseType) {
        this.params = params;
        this.responseType = responseType;
    }

    public RequestBuilder<T, R> setTarget(String api, String version) {
        this.api = api;
        this.version = version;
        return this;
    }

    public RequestBuilder<T, R> useMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public RequestBuilder<T, R> withECode() {
        this.needEcode = true;
        return this;
    }

    public RequestBuilder<T, R> withoutECode() {
        this.needEcode = false;
        return this;
    }

    public RequestBuilder<T, R> withSession() {
        this.needSession = true;
        return this;
    }

    public RequestBuilder<T, R> withoutSession() {
        this.needSession = false;
        return this;
    }

    public Single<Response<T>> toSingle() {
        // fromCallable defers the call until subscription, and any exception thrown by execute
        // reaches the subscriber as onError.
        return Single.fromCallable(this::execute);
    }

    private Response<T> execute() throws Exception {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        request.setNeedEcode(needEcode);
        request.setNeedSession(needSession);
        // A null params object is sent as an empty JSON object.
        request.setData(params == null ? "{}" : JSON.toJSONString(params));
        MtopResponse response = new MtopBuilder(request, null)
                .reqMethod(method)
                .syncRequest();
        // A missing answer or a non-success result becomes an error carrying the api name plus the
        // return code and message.
        if (response == null || !response.isApiSuccess()) {
            throw new IllegalStateException(api + ": "
                    + (response == null ? "no answer" : response.getRetCode() + " " + response.getRetMsg()));
        }
        byte[] body = response.getBytedata();
        // A missing body, or JSON that parses to null, leaves result null at this point.
        R result = body == null ? null
                : JSON.parseObject(new String(body, StandardCharsets.UTF_8), responseType);
        if (result == null) {
            // Falls back to an instance built with the no-argument constructor, so a successful
            // call never yields null. The call throws if that constructor cannot be reached.
            result = responseType.newInstance();
        }
        return result;
    }
}
