/*
 * Plays begin, end and pause ads as a video laid over a parent view. A start call takes the
 * matching timeline object from the data given to setData and records its UT params. It builds a
 * VideoAdPlayView only for source "adVideo"; that view reads a video URL from the object's JS
 * data, wraps a DWVideoViewController in a FrameLayout inserted into the parent, and listens to
 * its lifecycle. An error or completion tears the ad down and reports onAdFinished. Pause, play
 * and mute are passed to the current ad view, if any.
 */
package com.taobao.avplayer;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.common.IDWADListener;
import com.taobao.avplayer.common.IDWSurfaceTextureListener;
import com.taobao.avplayer.core.protocol.DWInteractiveObject;
import com.taobao.avplayer.core.protocol.DWTimelineObject;
import com.taobao.avplayer.player.TextureVideoView;
import com.taobao.avplayer.utils.DWSystemUtils;
import com.taobao.taobaoavsdk.util.DWLogUtils;

import java.util.Map;

import org.json.JSONException;

class DWADController {

	private Map<String, String> mAdUT;// 记录广告的 UT 参数
	private DWContext mContext;
	private ViewGroup mParent;// 属于广告相关视频的父容器
	private DWConfigData mDWConfigData;// 广告相关数据
	private IAdPlayView mAdPlayView;
	private IDWADListener mADListener;
	/**
	 * Set by the info callback when rendering starts and reset for each new video controller; it
	 * gates the onAdStarted report.
	 */
	private boolean mRenderStarted;

	public DWADController(DWContext pContext, ViewGroup pParent) {
		mContext = pContext;
		mParent = pParent;
	}

	/**
	 * Returns the string under key from JSON text. It gives null when either input is empty, the
	 * text fails to parse, or the value is missing or not a string; e.g. key "videoUrl" on
	 * {"videoUrl":5} gives null.
	 */
	private String getValueFromJSData(String key, String jsData) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(jsData)) {
			return null;
		}
		JSONObject param;
		try {
			param = JSON.parseObject(jsData);
		} catch (RuntimeException e) {
			return null;
		}
		String value = null;
		if (param != null && param.get(key) instanceof String) {
			value = (String) param.get(key);
		}
		return value;
	}

	/**
	 * One playing ad; startAdPlayView returns false when nothing could be started, which the
	 * caller reports as finished.
	 */
	public interface IAdPlayView {
		boolean startAdPlayView();

		void stopAdPlayView();

		void pauseVideo();

		void playVideo();

		void mute(boolean pMute);
	}

	/**
	 * Removes view only if it is a direct child of parent, so a repeated teardown does nothing.
	 */
	private void removeView(ViewGroup parent, View view) {

		if (parent != null && view != null) {
			int index = parent.indexOfChild(view);
			if (index > -1) {
				parent.removeView(view);
			}
		}
	}

	// 当视频播放完毕，会回调此接口，自动撤掉
	public class VideoAdPlayView implements IAdPlayView, IDWVideoLifecycleListener2 {
		private DWVideoViewController mVideoViewController;
		private DWTimelineObject mTimelineObj;
		private ViewGroup mParentVG;
		/**
		 * Used on completion to fade the ad video from opaque to transparent over 300 ms.
		 */
		final Animation mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		FrameLayout mADVideoContainer;

		public VideoAdPlayView(ViewGroup parentVG, DWTimelineObject mTimelineObj) {
			this.mParentVG = parentVG;
			this.mTimelineObj = mTimelineObj;
		}

		@Override
		public void mute(boolean pMute) {
			if (mVideoViewController != null) {
				mVideoViewController.mute(pMute);
			}
		}

		@Override
		public void onVideoError(Object player, int pWhat, int pExtra) {
			// A playback error ends the ad the same way a completion does.
			stopAd();
		}

		@Override
		public void onVideoPause(boolean show) {

		}

		@Override
		public void onVideoPrepared(Object player) {

		}

		@Override
		public void onVideoStart() {
			// The container gets its black background only once playback starts.
			if (null != mADVideoContainer) {
				mADVideoContainer
						.setBackgroundColor(mContext.getActivity().getResources().getColor(android.R.color.black));
			}
		}

		@Override
		public void onVideoPlay() {

		}

		@Override
		public void onVideoComplete() {
			if (DWSystemUtils.isApkDebuggable()) {
				DWLogUtils.e("DWADController", "onCompletion >>>DWADController");
			}
			if (mVideoViewController != null && mVideoViewController.getView() != null) {
				mHideAnimation.setDuration(300);
				mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				mVideoViewController.getView().startAnimation(mHideAnimation);
			}
			// The outer stopAd() also clears mAdPlayView and tells the listener the ad finished.
			stopAd();
		}

		@Override
		public void onVideoSeekTo(int pCurrentPosition) {

		}

		@Override
		public void onVideoInfo(Object player, long pWhat, long extra, long pInterval, Object handle) {
			// 3: video rendering started
			if (3L == pWhat) {
				// Only this info code marks rendering; the surface listener waits for it before
				// reporting the start.
				mRenderStarted = true;
			}
		}

		@Override
		public void onVideoScreenChanged(DWVideoScreenType oldScreenType) {

		}

		@Override
		public void onVideoProgressChanged(int pPosition, int pDuration, int pBuffering) {

		}

		@Override
		public void onVideoClose() {

		}

		@Override
		public boolean startAdPlayView() {

			if (null == mTimelineObj) {
				return false;
			}

			String videoUrl = null;
			try {
				// The URL comes from the portrait-mode interactive object's JS data; a missing
				// object or key leaves it null, and the method returns false.
				videoUrl = getUrl("videoUrl", mTimelineObj.getPortraitMode());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(videoUrl)) {
				// The controller, container and listeners are built only on the first start; later
				// starts just call startVideoInner on the existing controller.
				if (mVideoViewController == null) {
					mRenderStarted = false;
          TextureVideoView videoView = (TextureVideoView) (mVideoViewController =
							new DWVideoViewController(mContext, false)).getBaseVideoView();
					videoView.setSurfaceTextureListener(new IDWSurfaceTextureListener() {
						private boolean mStartReported;

						@Override
						public void updated(TextureVideoView v) {
							// 1: playing
							if (v.getVideoState() == 1) {
								// mStartReported limits the start callback to one report per
								// controller, sent only after rendering began and the view is
								// playing.
								if (mRenderStarted && !mStartReported) {
									mStartReported = true;
									mADListener.onAdStarted(mAdUT);
								}
							}
						}
					});

					// The container field survives stopAdPlayView, so it is created once and
					// re-added on a later start.
					if (null == mADVideoContainer) {
						mADVideoContainer = new FrameLayout(mContext.getActivity());
					}
					FrameLayout.LayoutParams videoViewParam = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
					mADVideoContainer.addView(mVideoViewController.getView(), videoViewParam);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
					// Index 1 puts the container right after the parent's first child, drawing it
					// above that child; the parent must already hold at least one child.
					mParentVG.addView(mADVideoContainer,1,lp);
					// Registering this view routes error and completion back here so the ad ends
					// itself.
					mVideoViewController.registerIVideoLifecycleListener(this);
					mVideoViewController.setVideoSource(videoUrl, true);
				}
				mVideoViewController.startVideoInner();
			} else {
				return false;
			}
			return true;
		}

		@Override
		public void stopAdPlayView() {
			// The video view leaves the container before the container leaves the parent, then the
			// controller is destroyed. Clearing the field lets a later start build a fresh one.
			if (mVideoViewController != null) {
				removeView(mADVideoContainer,mVideoViewController.getView());
			}
			removeView(mParentVG,mADVideoContainer);
			if (mVideoViewController != null) {
				mVideoViewController.destroy();
			}
			mVideoViewController = null;
		}

		@Override
		public void pauseVideo() {
			if (mVideoViewController != null) {
				mVideoViewController.pauseVideo();
			}
		}

		@Override
		public void playVideo() {
			if (mVideoViewController != null) {
				mVideoViewController.playVideo();
			}
		}
	}

	private String getUrl(String key, DWInteractiveObject interactiveObject) throws JSONException {
		if (interactiveObject != null) {
			return getValueFromJSData(key, interactiveObject.getJsData());
		}
		return null;
	}

	private boolean startAd(DWTimelineObject timelineObject) {
		if (null == timelineObject) {
			return false;
		}
    // UT params are recorded even when the ad then fails to start.
    mAdUT = timelineObject.getUtParams();
		// An existing play view is reused as is, ignoring the new timeline object; any source
		// other than "adVideo" leaves it null, which fails the start.
		if (null == mAdPlayView) {
			if (TextUtils.equals("adVideo", timelineObject.getSource())) {
				mAdPlayView = new VideoAdPlayView(mParent, timelineObject);
			}
		}
		if (mAdPlayView == null || !mAdPlayView.startAdPlayView()) {
			return false;
		}
		// The ad takes the context's mute state at start.
		mAdPlayView.mute(mContext.isMute());
		return true;
	}

	private void startAdWithCallback(DWTimelineObject timelineObject) {
		// A failed start reports onAdFinished at once, the same callback a completed ad gives.
		if (!startAd(timelineObject) && mADListener != null) {
			mADListener.onAdFinished();
		}
	}

	/**
	 * Reports onAdFinished only when an ad view existed.
	 */
	private void stopAd() {
		if (mAdPlayView != null) {
			mAdPlayView.stopAdPlayView();
			if (mADListener != null) {
				mADListener.onAdFinished();
			}
		}
		mAdPlayView = null;
	}

	/**
	 * Unlike stopAd(), tears the ad down without notifying the listener.
	 */
	public void destroy() {
		if (mAdPlayView != null) {
			mAdPlayView.stopAdPlayView();
		}
		mAdPlayView = null;
	}

	public void mute(boolean pMute) {
		if (mAdPlayView != null) {
			mAdPlayView.mute(pMute);
		}
	}

	public void pauseVideo() {
		if (mAdPlayView != null) {
			mAdPlayView.pauseVideo();
		}
	}

	public void playVideo() {
		if (mAdPlayView != null) {
			mAdPlayView.playVideo();
		}
	}

	public void setDWADListener(IDWADListener adListener) {
		mADListener = adListener;
	}

	public void setData(DWConfigData configData) {
		mDWConfigData = configData;
	}

	public void startBeginAd() {
		// Needs setData to have been called first, since the config data is read without a null
		// check.
		startAdWithCallback(mDWConfigData.getBeginAD());

	}

	public void startEndAd() {
		startAdWithCallback(mDWConfigData.getEndAD());

	}

	public void startPauseAd() {
		startAdWithCallback(mDWConfigData.getPauseAD());
	}
}
