/*
 * Test screen that plays a live stream whose addresses come from the launching URI. onCreate asks
 * initDoveVideoViewBuilder to turn the video_rtc and video_flv query parameters into a
 * DoveVideoInfo and a configured builder. It finishes at once when the intent carries no data. The
 * built DoveVideoView fills a full-screen FrameLayout, and a listener switches its aspect ratio
 * once the first frame reports its size. The lifecycle methods pause, restart and finally stop and
 * release the view held in mDoveVideoView, and every later callback checks it for null.
 */
package com.alibaba.sdk.android.mediaplayer.activity.test;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.bar.ImmersionBar;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.model.VideoScenarioType;
import com.alibaba.sdk.android.mediaplayer.model.VideoTrackParams;
import com.alibaba.sdk.android.mediaplayer.utils.LiveUrlConvertUtils;
import com.alibaba.sdk.android.mediaplayer.videoview.DoveVideoView;
import com.alibaba.sdk.android.mediaplayer.videoview.VideoStateListenerAdapter;

/**
 * Routing opens this screen for links whose scheme host is doveTestPlayer, and the query
 * parameters of that link carry the stream addresses.
 */
@RouteScheme(scheme_host = "doveTestPlayer")
public class DoveTestActivity extends ParentBaseActivity {

    private DoveVideoView mDoveVideoView;

    /**
     * Landscape frames are fitted whole and anything else is cropped to fill: 1920x1080 gives
     * FIT_CENTER, while 720x1280 or a square frame gives CENTER_CROP. A zero or negative size also
     * falls back to CENTER_CROP.
     */
    private VideoAspectRatio getDoveVideoAspectRatio(int width, int height) {
        final VideoAspectRatio aspectRatio;
        if (width > 0 && height > 0 && width > height) {
            aspectRatio = VideoAspectRatio.FIT_CENTER;
        } else {
            aspectRatio = VideoAspectRatio.CENTER_CROP;
        }

        return aspectRatio;
    }

    private DoveVideoView.Builder initDoveVideoViewBuilder() {
        final Intent intent = getIntent();
        // Without a data URI there are no stream addresses, so null tells onCreate to finish the
        // activity.
        if (intent == null || intent.getData() == null)
            return null;

        final Uri uri = intent.getData();

        final String rtcUrl = uri.getQueryParameter("video_rtc");
        final String flvUrl = uri.getQueryParameter("video_flv");

        final DoveVideoInfo doveVideoInfo = new DoveVideoInfo();
        // Either parameter may be absent; getQueryParameter then yields null for it, and that null
        // is passed on to putLiveInfo.
        LiveUrlConvertUtils.putLiveInfo(doveVideoInfo, rtcUrl, flvUrl);

        final VideoTrackParams videoTrackParams = new VideoTrackParams("DoveTestActivity");

        // Playback starts cropped and autoplaying; the ratio is revised once the first frame's
        // size is known.
        final DoveVideoView.Builder builder = new DoveVideoView.Builder(this, videoTrackParams)
                .setVideoResource(doveVideoInfo)
                .setAspectRatio(VideoAspectRatio.CENTER_CROP)
                .setVideoScenarioType(VideoScenarioType.LIVE)
                .setMute(false)
                .setShowDebugUI(SourcingBase.getInstance().getRuntimeContext().isDebug())
                .setAutoStart(true);

        return builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final DoveVideoView.Builder builder = initDoveVideoViewBuilder();
        if (builder == null) {
            finish();
            return;
        }

        mDoveVideoView = builder.build();
        mDoveVideoView.addVideoStateListener(new VideoStateListenerAdapter() {

            @Override
            public void onRenderedFirstFrame(int width, int height) {
                // The null check makes a first-frame callback that arrives after onDestroy has
                // released the view do nothing.
                if (mDoveVideoView != null) {
                    mDoveVideoView.setVideoAspectRatio(getDoveVideoAspectRatio(width, height));
                }
            }

        });

        final ViewGroup containerLayout = new FrameLayout(this);
        // The wrapper is added with addContentView, so it sits on top of any content the base
        // activity has already set.
        addContentView(containerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        containerLayout.addView(mDoveVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        final ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(false).statusBarColor(R.color.black).statusBarDarkFont(false);
        immersionBar.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop comes before release, then the reference is dropped so the pause, resume and
        // first-frame paths all skip the released player.
        if (mDoveVideoView != null) {
            mDoveVideoView.stop();
            mDoveVideoView.release();
            mDoveVideoView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mDoveVideoView != null) {
            mDoveVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start is skipped when the player already reports playing, such as when autoStart has
        // begun playback before the first onResume.
        if (mDoveVideoView != null && !mDoveVideoView.isPlaying()) {
            mDoveVideoView.start();
        }
    }

}
