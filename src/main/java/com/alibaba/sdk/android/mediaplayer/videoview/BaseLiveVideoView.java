/*
 * Binds a live-stream view to a core player obtained from LiveCoreManager. The render target is
 * either a SurfaceTexture passed in the init params or a TextureView child produced by the core.
 * init stores the params and live info and creates the state listener through
 * getCoreStateListener. initCoreVideoView then checks the data and the SDK through the abstract
 * methods before it fetches the core and builds the render view. Each start hands the current
 * render view and listener to the core, fetching a new core first if onCoreRelease has fired,
 * while stop marks the view stopped and gives the core back to the manager.
 */
package com.alibaba.sdk.android.mediaplayer.videoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.mediaplayer.model.DoveLiveInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoViewInitParams;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.alibaba.sdk.android.mediaplayer.videoview.live_core.BaseCoreVideoView;
import com.alibaba.sdk.android.mediaplayer.videoview.live_core.CoreRenderView;
import com.alibaba.sdk.android.mediaplayer.videoview.live_core.LiveCoreManager;
import com.alibaba.sdk.android.mediaplayer.videoview.live_core.OnCoreStateListener;

/**
 * 业务无关，单纯实现渲染
 * 基础播放器接口实现，可供渲染产品直接使用
 */
public abstract class BaseLiveVideoView extends DoveVideoView implements LiveComplexListener {

  private static final String TAG = "BaseLiveVideoView";

  /**
   * Null until initCoreVideoView obtains a core, and set back to null by onCoreRelease, so every
   * use below checks for null first.
   */
  protected BaseCoreVideoView coreVideoView;
  protected DoveLiveInfo liveInfo;
  /**
   * Set by the listener's onCoreRelease; start reads it to fetch a fresh core before starting
   * playback.
   */
  protected boolean isCoreReleased = false;
  private OnCoreStateListener coreStateListener;
  /**
   * Run by the listener's onBindLoseRunnable and cleared in release, after which that callback
   * does nothing.
   */
  private Runnable bindCorePlayerLoseRunnable;

  // 标记首次start状态
  private boolean isFirstStart = true;

  /**
   * Replaced on each setupRenderView; clearRenderView only empties its two targets and keeps the
   * holder object.
   */
  private CoreRenderView renderView;
  //是否已经渲染视频帧
  private boolean hasRenderFrame = false;

  /**
   * Set by stop and never reset, so any later initCoreVideoView returns the fetched core to the
   * manager right away.
   */
  private boolean hasStop = false;

  public BaseLiveVideoView(@NonNull Context context) {
    super(context);
  }

  /**
   * Removes every child view, including a TextureView added by setupRenderView, and empties both
   * render targets of the current holder.
   */
  private void clearRenderView() {
    removeAllViews();
    if (renderView != null) {
      renderView.nativeRenderView = null;
      renderView.flutterRenderSurface = null;
    }
  }

  /**
   * Needs a non-null coreVideoView, which initCoreVideoView checks before calling. A
   * SurfaceTexture in the init params takes precedence; only without one is a native view
   * requested from the core and inserted at index 0, centered and wrap-content.
   */
  private void setupRenderView() {
    renderView = new CoreRenderView();
    SurfaceTexture surfaceTexture = mInitParams.mSurfaceTexture;
    if (surfaceTexture != null) {
      renderView.flutterRenderSurface = surfaceTexture;
    } else {
      TextureView nativeSurfaceView = coreVideoView.genNewRenderView();
      if (null != nativeSurfaceView) {
        addView(nativeSurfaceView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
      }
      // Stays null when the core returns no view, leaving the holder with no render target.
      renderView.nativeRenderView = nativeSurfaceView;
    }
  }

  public abstract boolean isDataLegal();

  public abstract boolean isSdkInstalled();

  public void onDataError(int errorCode) {
  }

  public void onEngineNullError(int errorCode) {
  }

  @Override
  public float getAspectRatio() {
    // For example, 1920 by 1080 gives about 1.778; zero when there is no core or either dimension
    // is still zero.
    if (getVideoWidth() > 0 && getVideoHeight() > 0) {
      return 1.0f * getVideoWidth() / getVideoHeight();
    } else {
      return 0;
    }
  }

  @Override
  public float getVolume() {
    return 0;
  }

  @Override
  public boolean isLoading() {
    if (null != coreVideoView) {
      return coreVideoView.isLoading();
    }
    return false;
  }

  @Override
  public boolean isMute() {
    return false;
  }

  @Override
  public boolean isPlaying() {
    return false;
  }

  @Override
  public void setBindCorePlayerLoseRunnable(Runnable bindCorePlayerLoseRunnable) {
    this.bindCorePlayerLoseRunnable = bindCorePlayerLoseRunnable;
  }

  @Override
  public int getVideoHeight() {
    if (coreVideoView != null) {
      return coreVideoView.getVideoHeight();
    }
    return 0;
  }

  @Override
  public int getVideoWidth() {
    if (coreVideoView != null) {
      return coreVideoView.getVideoWidth();
    }
    return 0;
  }

  @Override
  public void init(@NonNull DoveVideoViewInitParams params) {
    logD("init");
    mInitParams = params;
    if (mInitParams.mDoveVideoInfo != null && mInitParams.mDoveVideoInfo.liveInfo != null) {
      liveInfo = mInitParams.mDoveVideoInfo.liveInfo;
    }
    coreStateListener = getCoreStateListener();
    initCoreVideoView();
  }

  /**
   * Reports -1 through onDataError when the data is illegal, -2 through onEngineNullError when the
   * SDK is missing, and -3 when the manager returns no core. Any throwable is only logged.
   */
  public void initCoreVideoView() {
    logD("initCoreVideoView");
    try {
      if (isDataLegal()) {
        if (isSdkInstalled()) {
          logD("initCoreVideoView,isDataLegal=true && isSdkInstalled=true");
          coreVideoView = LiveCoreManager.getInstance()
              .getCore(mInitParams.mReusePlayerToken, getContext(), liveInfo, coreStateListener);
          if (null == coreVideoView) {
            logD("initCoreVideoView,coreVideoView=null");
            onEngineNullError(-3);
            return;
          }
          // A stop issued before the core arrived still releases it, though setupRenderView runs
          // afterwards anyway.
          if (hasStop) {
            //已经stop过.需要终结
            LiveCoreManager.getInstance().removeCore(coreVideoView, coreStateListener);
          }
          setupRenderView();
        } else {
          logD("initCoreVideoView,isSdkInstalled=false");
          onEngineNullError(-2);
        }
      } else {
        logD("initCoreVideoView,isDataLegal=false");
        onDataError(-1);
      }
    } catch (Throwable e) {
      logD("initCoreVideoView.error = " + e);
    }
  }

  @Override
  public void pause() {
    logD("pause");
    super.pause();
    if (null != coreVideoView) {
      coreVideoView.pause();
    }
  }

  @Override
  public void release() {
    logD("release");
    super.release();
    bindCorePlayerLoseRunnable = null;
  }

  @Override
  public void setVideoAspectRatio(VideoAspectRatio videoAspectRatio) {
    super.setVideoAspectRatio(videoAspectRatio);
    logD("setVideoAspectRatio,videoAspectRatio=" + videoAspectRatio);
    if (null != coreVideoView) {
      coreVideoView.setVideoAspectRatio(videoAspectRatio);
    }
  }

  @Override
  public void setVideoResource(DoveVideoInfo info) {

  }

  @Override
  public void setVolume(float volume) {
    super.setVolume(volume);
    logD("setVolume,volume=" + volume);
    if (null != coreVideoView) {
      coreVideoView.setVolume(volume);
    }
  }

  @Override
  public void start() {
    logD("start,isFirstStart=" + isFirstStart + ",isCoreReleased=" + isCoreReleased);
    super.start();
    // After onCoreRelease cleared the core, a new core and a new render view are built here before
    // starting.
    if (isCoreReleased) {
      isCoreReleased = false;
      initCoreVideoView();
    }
    if (null != coreVideoView) {
      //每次start都重新传入renderView
      coreVideoView.start(renderView, coreStateListener, !hasRenderFrame);
    }
    isFirstStart = false;
  }

  @Override
  public void stop() {
    logD("stop");
    hasStop = true;
    super.stop();
    // coreVideoView may be null here if no core was ever obtained or it was already released.
    LiveCoreManager.getInstance().removeCore(coreVideoView, coreStateListener);
  }

  private void logD(String txt) {
    DoveLogUtil.logD(TAG + "@" + identityId, txt);
  }

  /**
   * 渲染初始化内置类。
   * （如果要拓展播放监听能力，重写这个方法即可）
   */
  public OnCoreStateListener getCoreStateListener() {
    return new InnerBasicCoreState();
  }

  public class InnerBasicCoreState implements OnCoreStateListener {

    @Override
    public void onBindLoseRunnable() {
      logD("onBindLoseRunnable");
      if (bindCorePlayerLoseRunnable != null) {
        bindCorePlayerLoseRunnable.run();
      }
    }

    @Override
    public void onCoreRelease() {
      logD("onCoreRelease");
      // The next start sees this flag and runs initCoreVideoView again.
      isCoreReleased = true;
      //释放了就取消掉，避免异常引用
      coreVideoView = null;
      // Detaches the old render view so it is not reused with the next core.
      clearRenderView();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
      logD("onLoadingChanged,isLoading=" + isLoading);
      doTriggerLoadingChanged(isLoading);
    }

    @Override
    public void onRenderedFirstFrame(int width, int height) {
      logD("onRenderedFirstFrame,width=" + width + ",height=" + height);
      // From now on start passes false as its last argument.
      hasRenderFrame = true;
      doTriggerRenderedFirstFrame(width, height);
    }

    @Override
    public void onVideoError(String what, String extra) {
      logD("onVideoError,what=" + what + ",extra=" + extra);
      doTriggerVideoError(what, extra);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
      logD("onVideoSizeChanged,width=" + width + ",height=" + height);
      doTriggerVideoSizeChanged(width, height);
    }
  }
}
