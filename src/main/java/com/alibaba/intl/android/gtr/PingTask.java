/*
 * Sends one asynchronous HTTPS request to host/uri through a DegradableNetwork built from the app
 * context obtained from MtopClient. The callback logs the response code, progress and finish
 * events only when debug is on, and reports nothing back. If no app context is available, no
 * request is sent, and any exception while building or sending the request is printed and
 * swallowed.
 */
package com.alibaba.intl.android.gtr;

import android.content.Context;

import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.intl.android.mtop.MtopClient;

import java.util.List;
import java.util.Map;

/**
 * Ping Task
 */
public class PingTask {

    private static final String TAG = "GTR.PingTask";
    private String host;
    private String uri;

    public PingTask(String host, String uri) {
        this.host = host;
        this.uri = uri;
    }

    public void sendNetworkRequest()  {
        try {
            Context context = MtopClient.getAppContext();
            if(context == null){
                GTRLogger.v(TAG, "Application Context is null, command is not executed. ");
                return;
            }
            Network network = new DegradableNetwork(context);

            // No encoding or validation is applied; a null host or uri is written as the text
            // null, and uri always follows a single slash.
            String url = "https://" + host + "/" + uri;
            if(GTRLogger.isDebug()) {
                GTRLogger.v(TAG, "sendNetworkRequest " + url);
            }

            NetCallback netCallback = new NetCallback();
            RequestImpl request = new RequestImpl(url);
            network.asyncSend(request,context,null,netCallback);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static nested class, so it holds no reference to the PingTask that created it.
     */
    static class NetCallback implements NetworkCallBack.FinishListener, NetworkCallBack.ProgressListener, NetworkCallBack.ResponseCodeListener {

        @Override
        public boolean onResponseCode(int code, Map<String, List<String>> headers, Object context) {
            if(GTRLogger.isDebug()) {
                GTRLogger.d(TAG,"[onResponseCode] code:"+code+" header"+headers);
            }
            return false;
        }

        @Override
        public void onDataReceived(NetworkEvent.ProgressEvent event, Object context) {
            if(GTRLogger.isDebug()) {
                GTRLogger.d(TAG,"[onDataReceived] event:"+event);
            }
        }

        @Override
        public void onFinished(NetworkEvent.FinishEvent event, Object context) {
            if(GTRLogger.isDebug()) {
                GTRLogger.d(TAG,"[onFinished] event:"+event);
            }
        }
    }
}
