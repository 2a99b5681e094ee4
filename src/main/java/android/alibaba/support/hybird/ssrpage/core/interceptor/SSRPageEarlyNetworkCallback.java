/*
 * Records a prefetch request's response for a page so that a later real request for the same url
 * can be answered from it instead of a new network call. The interceptor creates it for the
 * prefetch. The real request's callback later joins through `mergeRealRequestCallback`. If the
 * prefetch has already finished, the whole response is replayed to that callback at once, as long
 * as it is recent and has been replayed fewer than three times. If it is still running, the
 * callback is attached, first gets the headers and chunks buffered so far, and then receives the
 * live events. All state reads and writes happen under the write lock, and calls to the chain's
 * own callback are made after the lock is released.
 */
package android.alibaba.support.hybird.ssrpage.core.interceptor;

import android.alibaba.support.hybird.ssrpage.appmonitor.SSRPageEarlyRequestTrackInfo;
import android.alibaba.support.hybird.ssrpage.appmonitor.SSRPageMonitor;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.alibaba.support.hybird.ssrpage.core.prefetch.EarlyNetworkStatus;
import android.alibaba.support.hybird.ssrpage.servertime.ServerTimeUtil;
import android.os.SystemClock;

import anet.channel.bytes.ByteArray;
import anet.channel.util.HttpHelper;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SSRPageEarlyNetworkCallback implements Callback {
    static final String TAG = "SSPageEarlyNetworkCallback";
    private String mUrl;
    private Map<String, List<String>> mHeaders;
    private int mCode;
    private int mContentLength;
    private Interceptor.Chain mChain;
    /**
     * Window in milliseconds after finish during which the buffered response may be replayed;
     * default 5000. It is compared against the calibrated server time, not the device clock.
     */
    private long mKeepDataValidTimeMs = 5 * 1000;
    private List<ByteArray> bodyBufferList = new ArrayList<ByteArray>();
    /**
     * Becomes true the first time the attached real callback has been brought up to date with the
     * buffer, so each later chunk is forwarded only once.
     */
    private boolean mIsStreamCallbackUsed = false;
    private boolean mIsHeaderCallbackUsed = false;
    private long mFinishTimeStamp = 0;
    private DefaultFinishEvent mFinishEvent = null;
    private EarlyNetworkStatus mNetworkStatus = EarlyNetworkStatus.ready;
    private Callback mRealRequestCallback = null;
    private SSRPageEarlyRequestTrackInfo mEarlyRequestTrackInfo = null;
    private boolean mIsTrackInfoUsed = false;
    /**
     * Number of replays of a finished response; `hasExceededMaximumUsageCount` compares it with 3.
     */
    private int mFinishDataUsageNumber = 0;
    private final int MAX_FINISH_DATA_USAGE_NUMBER = 3;

    /**
     * Only the write lock is taken in this class, so every guarded section runs exclusively.
     */
    private ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();

    public SSRPageEarlyNetworkCallback(Interceptor.Chain chain, String url) {
        mChain = chain;
        mUrl = url;
    }

    public void setKeepDataValidTimeMs(long keepDataValidTimeMs) {
        mKeepDataValidTimeMs = keepDataValidTimeMs;
    }

    /**
     * Both timestamps come from `ServerTimeUtil.calibrateLastRequestServerTime()`. For example, a
     * finish at 100000 is valid at 103000 (3000 ≤ 5000) and invalid at 106000 (6000 > 5000). A
     * negative difference also counts as invalid.
     */
    private boolean isFinishDataValid() {
        long diffMsFromLastResponseServerTime = ServerTimeUtil.calibrateLastRequestServerTime() - mFinishTimeStamp;
        if (diffMsFromLastResponseServerTime > mKeepDataValidTimeMs || diffMsFromLastResponseServerTime < 0) {
            return false;
        }
        if (hasExceededMaximumUsageCount()) {
            return false;
        }

        return true;
    }

    /**
     * Called with the write lock held. It sends headers, then every buffered chunk, then, only
     * when `isRepeatOnFinish` is set, the stored finish event and the track info. A full replay
     * after finish resends headers even if they were sent before.
     */
    private void repeatResponse(Callback callback, boolean isRepeatOnFinish) {
        if (callback == null) {
            return;
        }

        if (isRepeatOnFinish || !mIsHeaderCallbackUsed) {
            SSRPageLogUtil.d(TAG, "repeatResponse onResponseCode");
            callback.onResponseCode(mCode, mHeaders);
            mIsHeaderCallbackUsed = true;
        }


        // Chunk indices restart at 1, so a receiver that resets on index 1, such as
        // `AutoUpdateSnapshotCallback`, starts a fresh body.
        int index = 1;
        for (ByteArray byteArray : bodyBufferList) {
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                SSRPageLogUtil.d(TAG, "repeatResponse callback index:" + index);
            }
            // Every replayed chunk carries the stored content length as its size argument, not the
            // value the chunk originally arrived with.
            callback.onDataReceiveSize(index, mContentLength, byteArray);
            index++;
        }


        if (isRepeatOnFinish) {
            callback.onFinish(mFinishEvent);
            sendTrackInfo();
        }


    }

    /**
     * Sends at most once per callback, and only if a merge attached track info; the end time is
     * stamped just before sending.
     */
    private void sendTrackInfo() {
        if (mEarlyRequestTrackInfo != null && !mIsTrackInfoUsed) {
            mEarlyRequestTrackInfo.requestEndTime = SystemClock.elapsedRealtime();
            SSRPageMonitor.sendEarlyRequestTrack(mEarlyRequestTrackInfo);
            mIsTrackInfoUsed = true;
        }
    }

    /**
     * Keeps the first non-null track info, marks it as a hit and records when the real request
     * joined; later ones are ignored.
     */
    private void updateTrackInfo(SSRPageEarlyRequestTrackInfo earlyRequestTrackInfo) {
        if (earlyRequestTrackInfo == null) {
            return;
        }
        if (mEarlyRequestTrackInfo == null) {
            mEarlyRequestTrackInfo = earlyRequestTrackInfo;
            earlyRequestTrackInfo.isHit = true;
            earlyRequestTrackInfo.realRequestStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Returns false when the caller must make its own network request: the finished data is stale
     * or used up, another real callback is already attached, or an exception occurred. In the
     * `ready` and `request_transmission` states the callback is attached, and it then receives
     * events from this object's callback methods.
     */
    public boolean mergeRealRequestCallback(Callback realRequestCallback, SSRPageEarlyRequestTrackInfo earlyRequestTrackInfo) {
        rwl.writeLock().lock();
        try {
            updateTrackInfo(earlyRequestTrackInfo);
            if (EarlyNetworkStatus.request_finish.equals(mNetworkStatus)) {
                //如果request已结束，并且未超出缓存有效期，置换数据
                if (isFinishDataValid()) {
                    // Counted before the replay, so merges number 1 to 3 succeed and the fourth
                    // finds the count at 3 and is refused.
                    mFinishDataUsageNumber++;
                    SSRPageLogUtil.d(TAG, "cache is valid, repeatResponse");
                    repeatResponse(realRequestCallback, true);
                    return true;
                } else {
                    SSRPageLogUtil.d(TAG, "cache is invalid, merge failed");
                    return false;
                }
            } else {
                if (mRealRequestCallback != null) {
                    SSRPageLogUtil.d(TAG, "already update realRequestCallback");
                    return false;
                }

                mRealRequestCallback = realRequestCallback;
                SSRPageLogUtil.d(TAG, "merge into request_transmission");
                return true;
            }
        } catch (Exception e) {
            SSRPageLogUtil.e(TAG, e.toString());
            return false;
        } finally {
            rwl.writeLock().unlock();
        }
    }

    /**
     * 记录body数据
     */
    @Override
    public void onDataReceiveSize(int dataIndex, int dataSize, ByteArray byteArray) {
        rwl.writeLock().lock();
        try {
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                SSRPageLogUtil.d(TAG, "mEarlyRequest callback index:" + dataIndex);
            }
            //首次回调则清空原有数据
            if (dataIndex == 1) {
                // Clearing comes before the catch-up, so on index 1 the catch-up can only resend
                // unsent headers, never chunks from an earlier pass.
                bodyBufferList.clear();
            }
            if (mRealRequestCallback != null) {
                //存在数据或响应头未发送，且从未向流复制过数据，回放到流中
                if ((bodyBufferList.size() > 0 || !mIsHeaderCallbackUsed) && !mIsStreamCallbackUsed) {
                    SSRPageLogUtil.d(TAG, "resume auto record body data");
                    repeatResponse(mRealRequestCallback, false);
                }
                // Set even when nothing needed replaying, so the catch-up runs at most once.
                mIsStreamCallbackUsed = true;
                if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                    SSRPageLogUtil.d(TAG, "mRealRequestCallback callback index:" + dataIndex);
                }
                mRealRequestCallback.onDataReceiveSize(dataIndex, dataSize, byteArray);
            }
            SSRPageLogUtil.d(TAG, "auto record body data index:" + dataIndex);
            // The chunk is added after it was forwarded, so the catch-up replay never sends it
            // twice.
            bodyBufferList.add(byteArray);
        } catch (Exception e) {
            SSRPageLogUtil.e(TAG, "auto record body data failed");
        } finally {
            rwl.writeLock().unlock();
        }
        // The chain's own callback still gets every chunk, so the prefetch completes normally on
        // its own.
        mChain.callback().onDataReceiveSize(dataIndex, dataSize, byteArray);
    }

    @Override
    public void onFinish(DefaultFinishEvent defaultFinishEvent) {
        rwl.writeLock().lock();
        try {
            if (mRealRequestCallback != null) {
                //存在数据且从未向流复制过数据，回放到流中
                if (bodyBufferList.size() > 0 && !mIsStreamCallbackUsed) {
                    SSRPageLogUtil.d(TAG, "resume auto record body data");
                    repeatResponse(mRealRequestCallback, false);
                    mIsStreamCallbackUsed = true;
                }
                SSRPageLogUtil.d(TAG, "mRealRequestCallback onFinish");
                mRealRequestCallback.onFinish(defaultFinishEvent);
                mNetworkStatus = EarlyNetworkStatus.request_finish;
                sendTrackInfo();
            } else {
                SSRPageLogUtil.d(TAG, "mEarlyRequestCallback onFinish");
                mNetworkStatus = EarlyNetworkStatus.request_finish;
            }
            // Stamped in the same calibrated server time that `isFinishDataValid` measures
            // against; the stored event is what full replays deliver.
            mFinishTimeStamp = ServerTimeUtil.calibrateLastRequestServerTime();
            mFinishEvent = defaultFinishEvent;
        } catch (Exception e) {
            SSRPageLogUtil.e(TAG, "onFinish failed");
        } finally {
            rwl.writeLock().unlock();
        }
        mChain.callback().onFinish(defaultFinishEvent);
    }

    @Override
    public void onResponseCode(int code, Map<String, List<String>> headers) {
        rwl.writeLock().lock();
        try {
            mHeaders = headers;
            mCode = code;
            mContentLength = HttpHelper.g(headers);
            if (mRealRequestCallback != null) {
                if (!mIsHeaderCallbackUsed) {
                    mRealRequestCallback.onResponseCode(code, headers);
                    mIsHeaderCallbackUsed = true;
                    SSRPageLogUtil.d(TAG, "mRealRequestCallback onResponseCode");
                }
            }
            // The state becomes `request_transmission` only here; the merge logic treats it the
            // same as `ready`.
            mNetworkStatus = EarlyNetworkStatus.request_transmission;
            SSRPageLogUtil.d(TAG, "auto record headers,code,contentLength");
        } catch (Exception e) {
            SSRPageLogUtil.e(TAG, e.toString());
        } finally {
            rwl.writeLock().unlock();
        }
        mChain.callback().onResponseCode(code, headers);
    }

    /**
     * True once three replays have been counted.
     */
    public boolean hasExceededMaximumUsageCount() {
        return mFinishDataUsageNumber >= MAX_FINISH_DATA_USAGE_NUMBER;
    }


}
