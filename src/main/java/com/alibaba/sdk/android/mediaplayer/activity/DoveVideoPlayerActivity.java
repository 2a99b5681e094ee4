/*
 * Plays a video full screen when opened through any of three route scheme hosts, after
 * DoveVideoPlayerBefore has had a chance to add a pageName. onCreate builds a DoveVideoView from
 * the URI query parameters through initDoveVideoViewBuilder. A null builder, from bad parameters
 * or from a content URI handed to an external player, finishes the activity at once. The view is
 * paused in onPause, then stopped and released in onDestroy. As screen-switch listener of its UI
 * controller, the activity hides the close button in full screen and shows it again in normal
 * mode.
 */
package com.alibaba.sdk.android.mediaplayer.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.bar.ImmersionBar;
import com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter.CompleteUIControllerAdapter;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;
import com.alibaba.sdk.android.mediaplayer.model.VideoTrackParams;
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil;
import com.alibaba.sdk.android.mediaplayer.videoview.DoveVideoView;

@RouteScheme(scheme_host = {"doveVideoPlayer", "cloudVideoPreview", "videoBrowser"},
        before = {DoveVideoPlayerBefore.class})
public class DoveVideoPlayerActivity extends ParentBaseActivity implements CompleteUIControllerAdapter.OnScreenSwitchListener {
    private static final String TAG = DoveVideoPlayerActivity.class.getSimpleName() + ".AliSourcingMedia";

    private View mIvClose;
    private FrameLayout mRootLayout;
    private DoveVideoView mDoveVideoView;

    // Returns null when there is no URI, when none of videoUrl, videoId or resource is given, or
    // when videoUrl is a content URI; otherwise returns an unbuilt builder that always autostarts
    // and loops only if loopPlay is true.
    public DoveVideoView.Builder initDoveVideoViewBuilder(){
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            return null;
        }
        Uri data = intent.getData();
        String videoUrl = data.getQueryParameter("videoUrl");//视频url
        String videoId = data.getQueryParameter("videoId");//cloudid
        String resource = data.getQueryParameter("resource");//DoveVideoInfo json数据
        String scene = data.getQueryParameter("scene");//videoTrack scene
        String coverUrl = data.getQueryParameter("coverUrl");//coverUrl
        // imageUrl is accepted as a fallback name for the cover image.
        if (MediaLibUtil.stringIsEmpty(coverUrl)){
            coverUrl = data.getQueryParameter("imageUrl");
        }
        boolean isAutoPlay = true;
        boolean isLoopPlay = data.getBooleanQueryParameter("loopPlay", false);
        if (MediaLibUtil.stringIsEmpty(videoUrl) && MediaLibUtil.stringIsEmpty(videoId)
                && MediaLibUtil.stringIsEmpty(resource)) {
            LogUtil.e(TAG, "videoUrl,videoId,resource params error");
            return null;
        }
        // A purely numeric videoUrl is taken as a cloud video id when no videoId is given:
        // videoUrl=12345 becomes videoId 12345 with a null URL.
        if (MediaLibUtil.stringIsEmpty(videoId) && !MediaLibUtil.stringIsEmpty(videoUrl) && TextUtils.isDigitsOnly(videoUrl)) {
            videoId = videoUrl;
            videoUrl = null;
        }
        if (MediaLibUtil.isContentUri(videoUrl)){
            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
            Uri contentUri = Uri.parse(MediaLibUtil.completeContentUri(videoUrl));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                videoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else{
                videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            videoIntent.setDataAndType(contentUri, "video/*");
            startActivity(videoIntent);
            return null;
        }
        DoveVideoInfo videoInfo = null;
        // Malformed resource JSON is logged and leaves videoInfo null, so the builder receives a
        // null resource alongside videoId and videoUrl.
        if (resource != null) {
            try {
                videoInfo = JSON.parseObject(resource, DoveVideoInfo.class);
            } catch (Throwable e) {
                LogUtil.e(TAG, "JSONObject.parseObject DoveVideoInfo error", e);
            }
        }
        CompleteUIControllerAdapter completeUIControllerAdapter = new CompleteUIControllerAdapter(this);
        completeUIControllerAdapter.setCoverImageUrl(coverUrl);
        completeUIControllerAdapter.setOnScreenSwitchListener(this);
        //videoTrack
        VideoTrackParams trackParams = new VideoTrackParams(MediaLibUtil.stringIsEmpty(scene) ? "MediaLibDefault" : scene);
        DoveVideoView.Builder builder = new DoveVideoView.Builder(this, trackParams)
                .setVideoResource(videoInfo)
                .setVideoId(videoId)
                .setVideoUrl(videoUrl)
                .setAspectRatio(VideoAspectRatio.FIT_CENTER)
                .setUIControllerAdapter(completeUIControllerAdapter)
                .setAutoStart(isAutoPlay)
                .setLoopPlay(isLoopPlay);
        return builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dove_video_player);
        mRootLayout = findViewById(R.id.fl_root);
        mIvClose = findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(v -> finishActivity());
        //状态栏高度
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvClose.getLayoutParams();
        // The top margin is replaced with the status bar height, so the close button sits just
        // below the bar that the layout draws under.
        layoutParams.topMargin = ScreenSizeUtil.getStatusBarHeight(this);
        mIvClose.setLayoutParams(layoutParams);

        DoveVideoView.Builder builder = initDoveVideoViewBuilder();
        // Returning here skips adding the view and the status-bar setup, leaving mDoveVideoView
        // null, which onPause and onDestroy check for.
        if (builder == null){
            finish();
            return;
        }
        mDoveVideoView = builder.build();
        FrameLayout container = findViewById(R.id.fl_container);
        container.addView(mDoveVideoView);

        ImmersionBar mBar = ImmersionBar.with(this);
        // Content draws under a black status bar with light icons, which is why the close button
        // was pushed down by the bar height.
        mBar.fitsSystemWindows(false).statusBarColor(R.color.black).statusBarDarkFont(false);
        mBar.init();
        applyBottomEdge();
    }

    private void applyBottomEdge() {
        // Only on Android 15 and later, the root is padded at the bottom by the navigation-bar
        // inset so the player is not covered; the insets are returned unconsumed for child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(mRootLayout, (v, insets) -> {
                int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
                return insets;
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop comes before release, and the field is nulled so any later lifecycle call skips the
        // view.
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
    public boolean isAnalyticsPage() {
        return false;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Page info is built once and cached; a pageName from the intent wins, else
        // DoveVideoPlayer is used.
        if (mPageTrackInfo == null) {
            String pageName = MediaLibUtil.getIntentParameter(this, "pageName");
            pageName = TextUtils.isEmpty(pageName) ? "DoveVideoPlayer" : pageName;
            mPageTrackInfo = new UTPageTrackInfo(pageName);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }
    @Override
    public boolean enableUTSkipPage() {
        return super.enableUTSkipPage();
    }

    @Override
    public void onToFullScreen() {
        MediaLibUtil.showViewByAnimation(mIvClose, false);
    }

    @Override
    public void onToNormalScreen() {
        MediaLibUtil.showViewByAnimation(mIvClose, true);
    }
}
