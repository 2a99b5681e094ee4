/*
 * Full-screen video player fragment that wraps a DWInstance. newInstance puts the video and cover
 * image URLs into the arguments, and onCreateView reads them back. onCreateView then builds and
 * starts a player with a front cover image, wraps the player view in a centred FrameLayout and
 * returns it. Closing the player finishes the host activity. The player is destroyed together with
 * the view that holds it.
 */
package com.alibaba.intl.android.livevideo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.livevideo.LiveVideoConfig;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.taobao.avplayer.DWInstance;
import com.taobao.avplayer.DWInstanceManager;
import com.taobao.avplayer.common.IDWCloseViewClickListener;
import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCoverBean;
import com.taobao.avplayer.utils.DWViewUtil;

public class VideoPlayFragment extends Fragment {
    public static final String INTENT_VIDEO_URL = "video_url";
    public static final String INTENT_IMAGE_URL = "image_url";
    protected String mVideoUrl; // Video url
    protected String mImageUrl; // Image url
    private boolean mShownOnlyVideo = false;
    private DWInstance mDWInstance;

    private boolean mActivityPaused = false;

    /**
     * The arguments bundle is the only way the URLs reach onCreateView, so the fragment must be
     * created here or be given the same two keys.
     */
    public static VideoPlayFragment newInstance(String videoURL, String imageUrl) {

        final Bundle args = new Bundle();
        final VideoPlayFragment fragment = new VideoPlayFragment();
        args.putString(INTENT_VIDEO_URL, videoURL);
        args.putString(INTENT_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // getArguments and mVideoUrl must both be non-null, because the startsWith calls below
        // dereference the URL.
        mVideoUrl = getArguments().getString(INTENT_VIDEO_URL);
        mImageUrl = getArguments().getString(INTENT_IMAGE_URL);


        String videoId = mVideoUrl;
        DWFrontCover frontCoverData = new DWFrontCover();
        frontCoverData.setFrontCoverView(new DWFrontCoverBean(0l, null, mImageUrl));
        DWInstance.Builder result = DWInstanceManager.getInstance().createDWInstanceBuilder(getActivity());

        // A single leading slash marks a file path, e.g. "/sdcard/a.mp4" gives true. A
        // protocol-relative "//host/a.mp4" gives false.
        boolean isLocalVideo = mVideoUrl.startsWith("/") && !mVideoUrl.startsWith("//");
        // A string made only of digits, e.g. "12345", is taken as a video id rather than a URL.
        boolean isYoukuVideo = TextUtils.isDigitsOnly(mVideoUrl);
        // Digit-only input is passed as the video id with source "TBVideo" and a null URL. Any
        // other input is passed as the URL with source "YKVideo" and a null id. Height is the
        // screen height minus the status bar height, e.g. 2340 - 80 = 2260.
        mDWInstance = result.setVideoUrl(isYoukuVideo ? null : videoId)
                .setVideoId(isYoukuVideo ? mVideoUrl : null)
                .setLocalVideo(isLocalVideo)
                .setVideoSource(isYoukuVideo ? "TBVideo" : "YKVideo")
                .setWidth(0)
                .setHeight(DWViewUtil.getScreenHeight() - DWViewUtil.getStatusBarHeight(container.getContext()))
                .setNeedAD(false)
                .setNeedAfterAD(false)
                .setShowInteractive(false)
                .hiddenToastView(true)
                .setNeedFrontCover(true)
                .setNeedFrontCover(true)
                .setFrontCoverData(frontCoverData)
                .setDWImageAdapter(new IDWImageAdapter() {
                    // Cover and other player images load through ScrawlerManager, with ic_no_pic
                    // as the fallback image.
                    @Override
                    public void setImage(String url, ImageView imageView) {
                        ScrawlerManager.requestUrl(url).defaultImage(R.drawable.ic_no_pic).into(imageView);
                    }

                    @Override
                    public void loadRes(int resourceId, ImageView imageView) {
                        ScrawlerManager
                                .requestRes(resourceId)
                                .defaultImage(R.drawable.ic_no_pic)
                                .into(imageView);
                    }
                })
                .create();

        // The close button finishes the host activity when one is still attached, then returns
        // true from the hook.
        mDWInstance.setCloseViewClickListener(new IDWCloseViewClickListener() {
            @Override
            public boolean hook() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return true;
            }
        });


        // Playback starts before the view is added to the layout and returned.
        mDWInstance.start();

        FrameLayout rootView = new FrameLayout(getContext());
        rootView.setBackgroundResource(R.color.color_standard_N1_9);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The player view fills the root frame and is centred in it, over the N1_9 background
        // colour.
        rootView.addView(mDWInstance.getView(), layoutParams);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This paused flag is cleared here and set again in onPause.
        mActivityPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause unregisters the LiveVideoConfig receiver for the host activity.
        LiveVideoConfig.getInstance().unregisterReceiver(getActivity());
        mActivityPaused = true;
    }

    @Override
    public void onDestroyView() {
        // onCreateView makes a new player every time the view is built, so each one is released
        // here when its view is torn down.
        super.onDestroyView();
        if (mDWInstance != null) {
            mDWInstance.destroy();
        }
    }
}
