/*
 * Wraps the callback of a real page request that already has a snapshot index. Every event is
 * forwarded to the chain's own callback, and along the way the wrapper keeps the headers of a 200
 * response and the body chunks. When the request finishes with 200 and recording hit no error, it
 * passes url, index, headers and chunks to `SnapshotUpdateHandler` so the stored snapshot is
 * refreshed in the background.
 */
package android.alibaba.support.hybird.ssrpage.core.interceptor;

import android.alibaba.support.hybird.ssrpage.base.SSRPageIndex;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.alibaba.support.hybird.ssrpage.core.handler.SnapshotUpdateHandler;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AutoUpdateSnapshotCallback implements Callback {
    static final String TAG = "AutoUpdateSnapshotCallback";
    private String mUrl;
    private SSRPageIndex mSSRPageIndex;
    private Map<String, List<String>> mHeaders;
    private Interceptor.Chain mChain;
    /**
     * Holds chunks in arrival order for the snapshot; emptied when a chunk with index 1 arrives
     * and dropped after finish.
     */
    private List<ByteArray> bodyBufferList = new ArrayList<ByteArray>();

    /**
     * Once set, no more chunks are kept and `onFinish` skips the snapshot update, but forwarding
     * to the page goes on.
     */
    private boolean isHaveException = false;

    public AutoUpdateSnapshotCallback(Interceptor.Chain chain, String url, SSRPageIndex ssrPageIndex) {
        mChain = chain;
        mUrl = url;
        mSSRPageIndex = ssrPageIndex;
    }

    /**
     * 记录body数据
     */
    @Override
    public void onDataReceiveSize(int dataIndex, int dataSize, ByteArray byteArray) {
        if (!isHaveException) {
            try {
                // A chunk with index 1 starts the list over, so chunks from an earlier pass are
                // not kept.
                if (dataIndex == 1) {
                    bodyBufferList.clear();
                }
                bodyBufferList.add(byteArray);
            } catch (Exception e) {
                SSRPageLogUtil.d(TAG, "auto record body data failed");
                isHaveException = true;
            }
        }
        // Forwarding sits outside the try, so the page receives each chunk whether or not
        // recording worked.
        mChain.callback().onDataReceiveSize(dataIndex, dataSize, byteArray);
    }

    @Override
    public void onFinish(DefaultFinishEvent defaultFinishEvent) {
        try {
            // A non-200 finish or a recording error leaves the snapshot untouched.
            if (defaultFinishEvent.getHttpCode() == 200 && !isHaveException) {
                SSRPageLogUtil.d(TAG, mUrl + " onFinish and start to auto update");
                SnapshotUpdateHandler.handle(mUrl, mSSRPageIndex, mHeaders, bodyBufferList);
            }
            // Drops this callback's reference; the background task still holds the list it was
            // given.
            bodyBufferList = null;
        } catch (Exception e) {

        }
        mChain.callback().onFinish(defaultFinishEvent);
    }

    @Override
    public void onResponseCode(int code, Map<String, List<String>> headers) {
        // Headers of other codes are forwarded but not stored, so `mHeaders` stays null unless a
        // 200 arrived.
        if (code == 200) {
            try {
                mHeaders = headers;
                SSRPageLogUtil.d(TAG, "auto record headers");
            } catch (Throwable e) {

            }
        }
        mChain.callback().onResponseCode(code, headers);

    }
}
