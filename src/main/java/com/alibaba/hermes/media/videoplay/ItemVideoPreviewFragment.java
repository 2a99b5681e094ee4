/*
 * Shows one video page inside a pager. newInstance stores the video path, cover URL and scene as
 * arguments, and onCreateView reads them back and builds a DoveVideoView into the dp_container
 * frame. The player uses a numeric video id when one can be pulled from the URL, otherwise the raw
 * URL, and a PreDownloadUtil preload starts either way. mIsPlaying decides whether playback
 * resumes: onPause records the player's state, onResume restarts only when it was playing and the
 * fragment is visible, and setUserVisibleHint starts or pauses as pages change. onDestroyView
 * stops and releases the player.
 */
package com.alibaba.hermes.media.videoplay;

import android.alibaba.image.sdk.pojo.VideoCacheFile;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter.CompleteUIControllerAdapter;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.model.VideoTrackParams;
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil;
import com.alibaba.sdk.android.mediaplayer.utils.PreDownloadUtil;
import com.alibaba.sdk.android.mediaplayer.videoview.DoveVideoView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemVideoPreviewFragment extends ParentBaseFragment {
    private FrameLayout dpContainer;

    private View rootView;

    private static final String VIDEO_URL = "VIDEO_URL";
    private static final String COVER_URL = "COVER_URL";
    private static final String Scene = "scene";

    private String mVideoUrl;
    private String mCoverUrl;
    private String scene;

    private Context mContext;

    /**
     * isVideoBankUrl treats a URL as matching if this text appears anywhere in it, not only in the
     * host.
     */
    private static final String VIDEO_BANK_DOMAIN = "video.taobao.com";

    private DoveVideoView doveVideoView;

    /**
     * Tells onResume whether to restart playback; it is set at build time and overwritten in
     * onPause and setUserVisibleHint.
     */
    private boolean mIsPlaying;

    /**
     * videoCacheFile must not be null. A null path or cover URL comes back as an empty string in
     * initView, because getString with a default also replaces explicit nulls.
     */
    public static ItemVideoPreviewFragment newInstance(VideoCacheFile videoCacheFile, String scene) {
        ItemVideoPreviewFragment fragment = new ItemVideoPreviewFragment();
        Bundle putBundle = new Bundle();
        putBundle.putString(VIDEO_URL, videoCacheFile.getVideoPath());
        putBundle.putString(COVER_URL, videoCacheFile.getCoverImageUrl());
        putBundle.putString(Scene, scene);
        fragment.setArguments(putBundle);
        return fragment;
    }

    @Nullable
    private String getVideoIdByPath(String videoUrl) {
        String videoId = null;
        try {
            String regex = "https://(.*)play.video.alibaba.com/(.*)/(\\d+).mp4\\?(.*)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(videoUrl);
            if (matcher.find()) {
                videoId = matcher.group(3);
            }
        } catch (Exception ex) {

        }
        return videoId;
    }

    private VideoTrackParams getVideoTrackParams(String videoId) {
        // An empty scene falls back to "MediaLibDefault" for tracking.
        VideoTrackParams trackParams = new VideoTrackParams(MediaLibUtil.stringIsEmpty(scene) ? "MediaLibDefault" : scene, "content");
        trackParams.setContentId("");
        return trackParams;

    }

    private DoveVideoInfo getVideoInfoParams(String videoId) {
        DoveVideoInfo doveVideoInfo = new DoveVideoInfo();
        return doveVideoInfo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, so the root's XML layout params are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.layout_item_pager_video, null);
        initView();
        return rootView;
    }

    private void initView() {
        dpContainer = (FrameLayout) rootView.findViewById(R.id.dp_container);

        // Arguments must exist, so the fragment has to come from newInstance.
        mVideoUrl = getArguments().getString(VIDEO_URL, "");
        mCoverUrl = getArguments().getString(COVER_URL, "");
        scene = getArguments().getString(Scene, "");

        mContext = getContext();
        mIsPlaying = false;

        // Runs after the fields above are set, because the builder reads mVideoUrl, mCoverUrl,
        // scene and mContext.
        doveVideoView = initDoveVideoViewBuilder().build();

        dpContainer.addView(doveVideoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
    }

    private boolean isVideoBankUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        return videoUrl.contains(VIDEO_BANK_DOMAIN);
    }

    /**
     * 释放DoveVideoView
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check makes repeat calls harmless. Nulling the field keeps onResume and
        // setUserVisibleHint from touching a released player.
        if (null != doveVideoView) {
            doveVideoView.stop();
            doveVideoView.release();
            doveVideoView = null;
            mIsPlaying = false;
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != doveVideoView) {
            // The state is read before pausing, so it reflects playback as it was.
            mIsPlaying = doveVideoView.isPlaying();
            doveVideoView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 恢复播放
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != doveVideoView && isFragmentVisible() && isVisible() && mIsPlaying) {
            doveVideoView.start();
        } else {
            // Clearing the flag here means a later resume will not restart a video that was not
            // playing.
            mIsPlaying = false;
        }
    }

    /**
     * viewPager  切换tab
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView, when no player exists yet. In that case the
        // initial visibility is picked up as autoStart in initDoveVideoViewBuilder.
        if (null == doveVideoView) {
            return;
        }
        if (isVisibleToUser) {
            doveVideoView.start();
            mIsPlaying = true;
        } else {
            doveVideoView.pause();
            mIsPlaying = false;
        }
    }

    private DoveVideoView.Builder initDoveVideoViewBuilder() {
        //仅在对用户可见时自动播放
        boolean isAutoPlay = getUserVisibleHint();

        // Null for local paths or URLs that lack the id form.
        String videoId = getVideoIdByPath(mVideoUrl);

        //网络视频或空地址时显示loading图标
        boolean isNeedLoadingProgress = TextUtils.isEmpty(mVideoUrl) || URLUtil.isNetworkUrl(mVideoUrl);

        //设置控制面板
        CompleteUIControllerAdapter uiControllerAdapter = new CompleteUIControllerAdapter(mContext);
        uiControllerAdapter.setCoverImageUrl(mCoverUrl);
        uiControllerAdapter.setNeedLoadingProgress(isNeedLoadingProgress);
        // The hosting context must implement OnScreenSwitchListener, or this cast throws
        // ClassCastException.
        uiControllerAdapter.setOnScreenSwitchListener((CompleteUIControllerAdapter.OnScreenSwitchListener) mContext);

        DoveVideoView.Builder builder = new DoveVideoView.Builder(mContext, getVideoTrackParams(""))
                //可见时自动播放
                .setAutoStart(isAutoPlay)
                //懒加载开关，此处设置为true
                .setLazeLoading(true)
                .setAspectRatio(VideoAspectRatio.FIT_CENTER)
                .setUIControllerAdapter(uiControllerAdapter)
                .setLoopPlay(false);
        // Set to true before any playback starts; onPause later replaces it with the player's real
        // state.
        mIsPlaying = true;
        // For example, .../a/123.mp4?t=1 gives id 123 and plays by id, while a local file path
        // gives null and falls back to the URL.
        if (!TextUtils.isEmpty(videoId)) {
            builder.setVideoId(videoId);
            PreDownloadUtil.preLoadByVideoId(getContext(), videoId, null);
        }
        else {
            builder.setVideoUrl(mVideoUrl);
            PreDownloadUtil.preLoadByVideoUrl(getContext(), mVideoUrl, null);
        }

        return builder;
    }


}
