/*
 * A HybridWebView that is loaded off-screen ahead of use and later handed to a page. init()
 * records the creation time and watches the page metadata LiveData to decide whether pre-rendering
 * succeeded, sending success or failure tracks. PreRenderWebViewPool reads isPreRenderSuccess and
 * isExpired to decide whether the view may be reused. The first attach to a window fires the
 * WV.Event.PreRender.Attach event and, on a later main-loop turn, clears the UC extension's
 * pre-render flag. destroy() removes the metadata observer before the base teardown.
 */
package android.alibaba.support.hybird.prerender;

import android.alibaba.support.hybird.prerender.appmonitor.PreRenderWebViewMonitor;
import android.alibaba.support.hybird.prerender.appmonitor.PreRenderWebViewStatus;
import android.alibaba.support.hybird.prerender.appmonitor.PreRenderWebViewTrackInfo;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.hybird.view.WebViewType;
import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PreRenderWebView extends HybridWebView {
    private final static String TAG = "PreRenderWebView";

    /**
     * 作为预渲染type，有page，template两种类型
     */
    private PreRenderWebViewType mPreRenderWebViewType;

    /**
     * 该WebView是否已经attach到window
     */
    private boolean mIsAttach = false;

    /**
     * 是否预渲染成功
     */
    private boolean mPreRenderSuccess = false;

    /**
     * WebView存活时长，最大5min，超过按5min计
     */
    private long mKeepAliveDurationNs = 0;

    private String scene;

    /**
     * Set by init(), not by the constructors; isExpired measures elapsed time from this value.
     */
    private long mCreateTimeNs = 0;

    /**
     * Kept so it can be removed from the forever-observed LiveData, either in destroy() or after
     * an illegal execution is reported.
     */
    private Observer mMetaDataObserver;

    /**
     * 最终加载的url
     */
    private String mRealUrl = null;

    /**
     * Makes sure the success track is sent once, even if the metadata keeps reporting success.
     */
    private boolean mHasTriggerExpose = false;
    /**
     * When true, any non-empty has_illegal_execution entry marks the render as failed; when false,
     * that entry is ignored.
     */
    private boolean mDetectPreRenderSuccessStrict = true;

    public PreRenderWebView(Context context) {
        super(context);
    }

    public PreRenderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreRenderWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PreRenderWebView(Context context, WebViewType webViewType) {
        super(context, webViewType);
    }

    public PreRenderWebView(Context context, WebViewType webViewType, String scene) {
        super(context, webViewType, scene);
    }

    public PreRenderWebView(Context context, WebViewType webViewType, String scene, boolean isCrossContainer) {
        super(context, webViewType, scene, isCrossContainer);
    }

    /**
     * Must be called before loading, because observeForever keeps the observer registered until
     * destroy() or a failure removes it.
     */
    public void init() {
        mCreateTimeNs = System.nanoTime();

        mMetaDataObserver = new Observer<Map<String, String>>() {
            @Override
            public void onChanged(@Nullable Map<String, String> stringStringMap) {
                if (stringStringMap == null) {
                    return;
                }
                String exposed = stringStringMap.get("exposed");
                String isFinished = stringStringMap.get("isFinished");
                String hasIllegalExecution = stringStringMap.get("has_illegal_execution");
                // In strict mode a flag such as has_illegal_execution="1" makes the update
                // invalid.
                boolean valid = !mDetectPreRenderSuccessStrict || TextUtils.isEmpty(hasIllegalExecution);
                if (valid) {
                    // Success needs exposed equal to "1" or "true" and isFinished equal to exactly
                    // "1"; exposed="true" with isFinished="true" is not a success.
                    boolean isPreRenderSuccess = ("1".equals(exposed) || "true".equals(exposed)) && "1".equals(isFinished);
                    if (isPreRenderSuccess && !mHasTriggerExpose) {
                        mHasTriggerExpose = true;
                        mPreRenderSuccess = true;
                        PreRenderWebViewMonitor.sendRenderTrack(PreRenderWebViewTrackInfo.build(PreRenderWebView.this, PreRenderWebViewStatus.prerender_success));
                        LogUtil.d(TAG, "key=[" + getUrl() + "]");
                        LogUtil.d(TAG, "prerender success");
                    }
                } else {
                    // An invalid update clears success even if it was set earlier, and the
                    // observer is removed so later updates cannot set it again.
                    mPreRenderSuccess = false;
                    PreRenderWebViewMonitor.sendRenderTrack(PreRenderWebViewTrackInfo.build(PreRenderWebView.this, PreRenderWebViewStatus.prerender_fail));
                    getMetaDataLiveData().removeObserver(mMetaDataObserver);
                    LogUtil.d(TAG, "key=[" + getUrl() + "] has hasIllegalExecution");
                }
            }
        };
        getMetaDataLiveData().observeForever(mMetaDataObserver);
    }

    public PreRenderWebViewType getPreRenderWebViewType() {
        return mPreRenderWebViewType;
    }

    public void setPreRenderWebViewType(PreRenderWebViewType preRenderWebViewType) {
        mPreRenderWebViewType = preRenderWebViewType;
    }

    public boolean isAttach() {
        return mIsAttach;
    }

    @Override
    public boolean isPreRenderWebViewNoAttached() {
        return !mIsAttach;
    }

    public boolean isPreRenderSuccess() {
        return mPreRenderSuccess;
    }

    public void setPreRenderSuccess(boolean preRenderSuccess) {
        this.mPreRenderSuccess = preRenderSuccess;
    }

    /**
     * 设置存活的时间，最大5min
     */
    public void setKeepAliveDurationNs(long keepAliveDuration, TimeUnit timeUnit) {
        // Example: 10 minutes converts to 600,000,000,000 ns and is capped to 300,000,000,000 ns;
        // the stored value is in nanoseconds whatever unit was given.
        long maxKeepAlive = TimeUnit.MINUTES.toNanos(5);
        mKeepAliveDurationNs = timeUnit.toNanos(keepAliveDuration);
        if (mKeepAliveDurationNs > maxKeepAlive) {
            mKeepAliveDurationNs = maxKeepAlive;
        }
    }

    /**
     * 获取存活时间
     *
     * @return ns
     */
    public long getKeepAliveDurationNs() {
        return mKeepAliveDurationNs;
    }

    public long getCreateTimeNs() {
        return mCreateTimeNs;
    }

    /**
     * Compares elapsed nanoTime with the keep-alive; if no keep-alive was ever set it is 0, so any
     * elapsed time above zero counts as expired.
     */
    public boolean isExpired() {
        return System.nanoTime() - mCreateTimeNs > mKeepAliveDurationNs;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getRealUrl() {
        return mRealUrl;
    }

    public void setRealUrl(String realUrl) {
        mRealUrl = realUrl;
    }

    public void setDetectPreRenderSuccessStrict(boolean detectPreRenderSuccessStrict) {
        mDetectPreRenderSuccessStrict = detectPreRenderSuccessStrict;
    }

    @Override
    public void destroy() {
        // The observer is null when init() was never called, so removal is skipped.
        if (mMetaDataObserver != null) {
            getMetaDataLiveData().removeObserver(mMetaDataObserver);
        }
        super.destroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach fires the event; later re-attaches of the same view do nothing
        // here.
        if (!mIsAttach) {
            mIsAttach = true;
            // The payload is an empty JSON object unless reuse() has set a real URL, which is
            // quoted as a JSON string.
            String params = TextUtils.isEmpty(mRealUrl) ? "{}" : "{ \"url\": " + JSONObject.quote(mRealUrl) + " }";
            fireEvent("WV.Event.PreRender.Attach", params);
            if (getUCExtension() != null) {
                // The flag is cleared on a later main-loop turn, and the extension is checked
                // again because it may be gone by then.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getUCExtension() != null) {
                            getUCExtension().setIsPreRender(false);
                        }
                    }
                });
            }
        }
    }
}
