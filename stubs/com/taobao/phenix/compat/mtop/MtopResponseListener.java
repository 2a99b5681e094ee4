/*
 * Stand-in for the image library's network loader (com.taobao.phenix.compat.mtop): it downloads
 * through the program's own network layer (anetwork DegradableNetwork).
 */
package com.taobao.phenix.compat.mtop;

import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.network.HttpLoader.FinishCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;

/**
 * Collects the body of an image download and hands it to the loader's callback: the data on a 2xx
 * answer, an error otherwise.
 */
public class MtopResponseListener implements NetworkCallBack.ProgressListener, NetworkCallBack.FinishListener {
    private final FinishCallback mCallback;
    private final Map<String, String> mExtras;
    private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();

    public MtopResponseListener(FinishCallback callback, Map<String, String> extras) {
        this.mCallback = callback;
        this.mExtras = extras;
    }

    @Override
    public void onDataReceived(NetworkEvent.ProgressEvent event, Object context) {
        byte[] data = event.getBytedata();
        if (data != null) {
            synchronized (mBody) {
                mBody.write(data, 0, Math.min(event.getSize(), data.length));
            }
        }
    }

    @Override
    public void onFinished(NetworkEvent.FinishEvent event, Object context) {
        if (mCallback == null) {
            return;
        }
        int code = event.getHttpCode();
        if (code >= 200 && code < 300) {
            byte[] bytes;
            synchronized (mBody) {
                bytes = mBody.toByteArray();
            }
            mCallback.onFinished(new ResponseData(new ByteArrayInputStream(bytes), bytes.length));
        } else {
            mCallback.onError(new IOException("image download failed: " + code + " " + event.getDesc()));
        }
    }
}
