/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.base): one
 * gateway request built from a parameter object, sent through RemoteBusiness, its answer handed
 * to a weakly held MtopRequestListener.
 */
package com.taobao.taopai.business.request.base;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Sends one gateway request at a time, with the parameters as JSON; isRequesting makes further
 * calls return at once until an answer clears it.
 */
public abstract class AbsMtopRequestClient<P, M> implements IRemoteBaseListener {
    public boolean isRequesting;
    public RemoteBusiness mRemoteBusiness;
    public WeakReference<MtopRequestListener<M>> mRequestListenerRef = new WeakReference<>(null);

    public void setListener(MtopRequestListener<M> listener) {
        this.mRequestListenerRef = new WeakReference<>(listener);
    }

    /** Sends the request unless one is under way; the answer goes to the listener. */
    public void execute(P params, MtopRequestListener<M> listener) {
        if (listener != null) {
            setListener(listener);
        }
        if (isRequesting) {
            return;
        }
        String api = getApiName();
        if (api == null) {
            onSystemError(0, new MtopResponse(MtopBuilder.ERRCODE_ILLEGAL_REQUEST, "no api name"), null);
            return;
        }
        isRequesting = true;
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(getApiVersion());
        request.setData(params == null ? "{}" : JSON.toJSONString(params));
        mRemoteBusiness = RemoteBusiness.build(request);
        mRemoteBusiness.registerListener(this);
        setupRemoteBusiness(mRemoteBusiness);
        sendRequest(mRemoteBusiness);
    }

    protected abstract String getApiName();

    protected abstract String getApiVersion();

    protected void setupRemoteBusiness(RemoteBusiness remoteBusiness) {
    }

    protected void sendRequest(RemoteBusiness remoteBusiness) {
        remoteBusiness.startRequest();
    }

    /**
     * The Taopai client passes a successful answer on to its listener, but this stub only clears
     * isRequesting, so a listener hears of failures alone.
     */
    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
        isRequesting = false;
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {
        isRequesting = false;
        MtopRequestListener<M> listener = mRequestListenerRef.get();
        if (listener != null) {
            listener.onFailure(response);
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object context) {
        isRequesting = false;
        MtopRequestListener<M> listener = mRequestListenerRef.get();
        if (listener != null) {
            listener.onSystemFailure(response);
        }
    }
}
