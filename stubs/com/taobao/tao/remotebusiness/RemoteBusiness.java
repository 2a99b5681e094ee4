/*
 * Stand-in for the gateway business layer (remotebusiness): an MtopBusiness on the inner gateway
 * client (Mtop instance "INNER"), built from a request object, with the setters giving back the
 * RemoteBusiness for chaining. registeListener takes the IRemoteListener / IRemoteBaseListener
 * that the end of the call is reported to.
 */
package com.taobao.tao.remotebusiness;

import android.content.Context;

import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

public class RemoteBusiness extends MtopBusiness {

    protected RemoteBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    protected RemoteBusiness(Mtop mtop, IMTOPDataObject input, String ttid) {
        super(mtop, input, ttid);
    }

    public static RemoteBusiness build(MtopRequest request) {
        return new RemoteBusiness(Mtop.instance(Mtop.Id.INNER, null), request, null);
    }

    public static RemoteBusiness build(MtopRequest request, String ttid) {
        return new RemoteBusiness(Mtop.instance(Mtop.Id.INNER, null), request, ttid);
    }

    public static RemoteBusiness build(IMTOPDataObject input) {
        return new RemoteBusiness(Mtop.instance(Mtop.Id.INNER, null), input, null);
    }

    public static RemoteBusiness build(IMTOPDataObject input, String ttid) {
        return new RemoteBusiness(Mtop.instance(Mtop.Id.INNER, null), input, ttid);
    }

    public static RemoteBusiness build(Context context, MtopRequest request, String ttid) {
        return new RemoteBusiness(Mtop.instance(Mtop.Id.INNER, context), request, ttid);
    }

    public static RemoteBusiness build(Context context, IMTOPDataObject input, String ttid) {
        return new RemoteBusiness(Mtop.instance(Mtop.Id.INNER, context), input, ttid);
    }

    public RemoteBusiness registeListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RemoteBusiness registerListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RemoteBusiness showLoginUI(boolean show) {
        super.showLoginUI(show);
        return this;
    }

    @Override
    public RemoteBusiness setBizId(int bizId) {
        super.setBizId(bizId);
        return this;
    }

    @Override
    public RemoteBusiness reqContext(Object context) {
        super.reqContext(context);
        return this;
    }

    @Override
    public RemoteBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    @Override
    public RemoteBusiness protocol(ProtocolEnum protocol) {
        super.protocol(protocol);
        return this;
    }

    @Override
    public RemoteBusiness headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public RemoteBusiness setJsonType(JsonTypeEnum jsonType) {
        super.setJsonType(jsonType);
        return this;
    }

    @Override
    public RemoteBusiness useWua() {
        super.useWua();
        return this;
    }
}
