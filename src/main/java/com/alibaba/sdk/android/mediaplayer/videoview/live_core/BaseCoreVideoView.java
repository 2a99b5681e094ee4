/*
 * Base for a live playback core that several outside users can share while only one of them
 * receives callbacks at a time. Every holder's listener goes into a registration list through
 * registerOutRef and unregisterOutRef, which LiveCoreManager uses to count holders. Separately,
 * start binds a single active listener and render view. pause drops that binding only for reusable
 * cores, and onCoreRelease notifies every registered listener and clears both the active listener
 * and the list. Subclasses create the render view and attach or detach it through setupRemoteView
 * and clearRemoteView. The UI-thread helpers run work inline on the main thread and post it from
 * any other thread.
 */
package com.alibaba.sdk.android.mediaplayer.videoview.live_core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.mediaplayer.model.DoveLiveInfo;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCoreVideoView implements OnCoreReleaseListener {
    private static final String TAG = "BaseCoreVideoView";
    protected String key;
    protected boolean isReuse;
    protected Context context;
    protected DoveLiveInfo liveInfo;
    protected CoreRenderView renderView;
    protected boolean hasRenderFrame;
    protected int videoWidth = 0;
    protected int videoHeight = 0;
    protected String logIdentityHashCode;
    protected boolean isLoading = false;
    protected int state = 1;
    protected float volume = 1.0f;
    protected VideoAspectRatio videoAspectRatio = VideoAspectRatio.CENTER_CROP;

    /**
     * Bound to the main looper, so runnables posted from worker threads execute on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The one listener that currently gets playback callbacks such as the first-frame replay; it
     * can differ from the registered holders in outRefList.
     */
    protected OnCoreStateListener activeRef;
    /**
     * Every listener registered by LiveCoreManager.getCore; an ArrayList, so the same listener
     * registered twice counts twice, and removal takes out one occurrence.
     */
    private final List<OnCoreStateListener> outRefList = new ArrayList<>();

    public BaseCoreVideoView(Context context, DoveLiveInfo liveInfo, OnCoreStateListener outRef) {
        this.hasRenderFrame = false;

        // Tags log lines with this object's identity hash in hex, so output from different cores
        // can be told apart.
        if (TextUtils.isEmpty(this.logIdentityHashCode)) {
            this.logIdentityHashCode = Integer.toHexString(System.identityHashCode(this));
        }
        this.isReuse = false;
        this.context = context;
        this.liveInfo = liveInfo;
        this.activeRef = outRef;
    }

    /**
     * If a different listener is already active, it is told through onBindLoseRunnable before
     * being replaced. setupRemoteView runs only when the render view reference changes, so
     * restarting on the same view does not reattach it.
     */
    private void bindViewAndOutRef(CoreRenderView renderView, OnCoreStateListener outRef) {
        logD("bindViewAndOutRef,renderView=" + renderView + ",activeRef=" + outRef);
        if (this.activeRef != outRef) {
            logD("bind,回调不一致，切换回调");
            if (this.activeRef != null) {
                logD("bind,非预期丢失绑定关系!!!");
                this.activeRef.onBindLoseRunnable();
            }
            this.activeRef = outRef;
        }
        if (this.renderView != renderView) {
            logD("bind,画布引用不一致，切换画布");
            this.renderView = renderView;
            setupRemoteView();
        }

    }

    /**
     * Only reusable cores detach here; a non-reusable core keeps its listener and view, so a later
     * start with the same view skips setupRemoteView.
     */
    private void unbindViewAndOutRef() {
        logD("unbindViewAndOutRef,isReuse=" + this.isReuse + (this.isReuse ? ",解绑回调和画布" : ",不需要解绑回调和画布"));
        if (this.isReuse) {
            this.activeRef = null;
            this.renderView = null;
            clearRemoteView();
        }
    }

    /**
     * Replays the first-frame callback with the stored size to the active listener when a frame
     * was already rendered, for example after a reused core is started for a new listener.
     */
    public void checkFirstFrame() {
        logD("checkFirstFrame");
        if (this.hasRenderFrame) {
            logD("checkFirstFrame,补发首帧回调给外部");
            OnCoreStateListener out = activeRef;
            if (out != null) {
                out.onRenderedFirstFrame(videoWidth, videoHeight);
            }
        }
    }

    public void init() {
        logD("init");
    }

    /**
     * Tells every non-null registered listener, then clears the active listener and the list;
     * renderView is left as it is.
     */
    @Override
    public void onCoreRelease() {
        logD("onCoreRelease");
        for (OnCoreStateListener out : this.outRefList) {
            if (out != null) {
                out.onCoreRelease();
            }
        }
        this.isLoading = false;
        this.activeRef = null;
        this.outRefList.clear();
    }

    public void pause() {
        logD("pause");
        unbindViewAndOutRef();
    }

    public void registerOutRef(OnCoreStateListener outRef) {
        logD("registerOutRef,outRef=" + outRef);
        this.outRefList.add(outRef);
    }

    /**
     * Runs synchronously when called on the main thread; otherwise the runnable is queued and runs
     * later, after this method returns. A null runnable is ignored.
     */
    public void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            this.mainHandler.post(runnable);
        }
    }

    /**
     * Same dispatch as runOnUiThread, but an Exception thrown by the work is caught and logged
     * instead of propagating; an Error is not caught.
     */
    public void runSafeOnUiThread(Runnable runnable1) {
        if (runnable1 == null) {
            return;
        }
        Runnable runnable2 = () -> {
            try {
                runnable1.run();
            } catch (Exception e) {
                logE("runSafeOnUiThread,error=" + e);
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable2.run();
        } else {
            this.mainHandler.post(runnable2);
        }
    }

    public void setVideoAspectRatio(VideoAspectRatio videoAspectRatio) {
        logD("setVideoAspectRatio,videoAspectRatio=" + videoAspectRatio);
        this.videoAspectRatio = videoAspectRatio;
    }

    /**
     * Only stores the value; the 0 to 1 range is an annotation and is not checked here.
     */
    public void setVolume(@FloatRange(from = 0.0d, to = 1.0d) float volume) {
        logD("setVolume,volume=" + volume);
        this.volume = volume;
    }

    /**
     * The flag is only logged here; binding always happens.
     */
    public void start(CoreRenderView renderView, OnCoreStateListener outRef, boolean z) {
        logD("start,checkFirstFrame=" + z);
        bindViewAndOutRef(renderView, outRef);
    }

    public void stop() {
        logD("stop");
    }

    /**
     * Removes the first equal occurrence; if that leaves the list empty,
     * LiveCoreManager.removeCore releases the core.
     */
    public void unregisterOutRef(OnCoreStateListener outRef) {
        logD("unregisterOutRef,outRef=" + outRef);
        this.outRefList.remove(outRef);
    }

    public void warmup() {
        logD("warmup");
    }

    /**
     * May return null, so callers must check before attaching the view.
     */
    @Nullable
    public abstract TextureView genNewRenderView();

    public abstract void setupRemoteView();
    public abstract void clearRemoteView();

    private void logD(String str) {
        DoveLogUtil.logD(TAG + "@" + this.logIdentityHashCode, str);
    }

    private void logE(String str) {
        DoveLogUtil.logE(TAG + "@" + this.logIdentityHashCode, str);
    }

    public boolean isEmptyOutRef() {
        return this.outRefList.isEmpty();
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public boolean isLoading() {
        return isLoading;
    }
}
