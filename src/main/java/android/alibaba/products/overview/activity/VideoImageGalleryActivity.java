/*
 * Shows a swipeable gallery where an optional panorama page and an optional video page come before
 * the image pages, and switches the video to a single-page full-screen mode when the screen turns
 * landscape. onCreate reads the launch extras before the base class sets up the pager. The inner
 * VideoImagePageAdapter shares the activity's flags (mShownOnlyVideo, isVideoCurrentItem,
 * mActivityPaused, mConfigChangedOnce, mHardSetCurrentVideoView) to decide page layout and
 * playback. LiveVideoConfig network callbacks pause or resume the one VideoPlayControlView; they
 * are registered in onResume only once the needed permissions are granted, and unregistered in
 * onPause. Permission handling runs through checkPermission, an optional rationale dialog, and a
 * snackbar that opens app settings, whose result onActivityResult checks.
 */
package android.alibaba.products.overview.activity;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.products.R;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.toolbox.ActivityGalleryBrowserExt;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.util.PermissionHelper;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.livevideo.LiveVideoConfig;
import com.alibaba.intl.android.livevideo.view.VideoPlayControlView;
import com.alibaba.intl.android.livevideo.view.VideoPlayView;
import com.alibaba.intl.android.picture.ActGalleryBrowser;
import com.pnf.dex2jar3;
import com.taobao.android.diva.common.gesture.BaseGestureAttacher;
import com.taobao.android.diva.ext.view.UrlGLDivaView;
import com.taobao.android.diva.player.feature.gesture.DViewGestureAttacher;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is both the network-change listener and the media-player listener for the video
 * view. It also supplies the view's context helper, so playback events come back here.
 */
public class VideoImageGalleryActivity extends ActivityGalleryBrowserExt implements LiveVideoConfig.OnWifiChangedListener, VideoPlayView.ContextHelper, VideoPlayView.MediaPlayerListener{

    /**
     * Extra keys for the video and panorama sources. start writes them and onCreate reads them
     * back.
     */
    public static final String INTENT_VIDEO_URL = "video_url";
    public static final String INTENT_DIVA_VIDEO_URL = "diva_video_url";
    public static final String INTENT_DIVA_VIEW = "diva_view";
    public static final String INTENT_DIVA_VIEW_ERROR = "diva_view_error";

    private TrackMap mTrackMap;

    /**
     * One request code serves both the runtime permission request and the app-settings screen
     * started from the snackbar. onActivityResult acts only on this code.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;

    protected String mVideoUrl;
    protected String mDivaVideoUrl;
    private boolean mIsDivaView;
    private boolean mIsDivaviewError;
    private String mActivityId;
    /**
     * Holds the permissions that were denied when the snackbar sent the user to app settings. It
     * is non-null only until onActivityResult reports on them once.
     */
    private String[] mPermissionActivityResult;
    private OnPermissionResultListener mPermissionListener;
    /**
     * Set by setPrimaryItem whenever the video page becomes or stops being the current page.
     * onWifiEnable uses it to decide whether to resume playback, and refreshFullScreen uses it to
     * decide whether to react at all.
     */
    private boolean isVideoCurrentItem = false;
    /**
     * Raised whenever portrait is forced back from full screen. toNormal then moves the pager to
     * the video page and clears it, so the user lands where they left the video.
     */
    private boolean mHardSetCurrentVideoView = false;

    private PageTrackInfo mPageTrackInfo = new PageTrackInfo("AliProductPhotoBrowser");
    /**
     * True between onPause and onResume. The network callbacks and autoFillVideoPlayStatus return
     * early while it is set.
     */
    private boolean mActivityPaused = false;
    /**
     * True in landscape video-only mode. While set, getPagerCount returns 1 and instantiateItem
     * serves the video view for every position.
     */
    private boolean mShownOnlyVideo = false;
    /**
     * Set by onConfigurationChanged and cleared by the next destroyItem of the video view. That
     * destroy then does not pause playback.
     */
    private boolean mConfigChangedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the URL fields are already set if the base
        // setup asks for the page count or instantiates pages.
        mVideoUrl = getIntent().getStringExtra(INTENT_VIDEO_URL);
        mDivaVideoUrl = getIntent().getStringExtra(INTENT_DIVA_VIDEO_URL);
        mIsDivaView = getIntent().getBooleanExtra(INTENT_DIVA_VIEW, false);
        mIsDivaviewError = getIntent().getBooleanExtra(INTENT_DIVA_VIEW_ERROR, false);
        // With a panorama URL the screen is held to sensor portrait before the window is built.
        if(!TextUtils.isEmpty(mDivaVideoUrl)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // The adapter is notified so the pager recounts with the extra video and panorama pages.
        // refreshFullScreen then applies the current orientation: starting in landscape with a
        // video URL shows only the video page.
        mImagePagerAdapter.notifyDataSetChanged();
        refreshFullScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mImagePagerAdapter != null) {
            // The adapter's onDestroy also releases the shared video view.
            mImagePagerAdapter.onDestroy();
        }
    }

    public static void start(@NonNull Context context, ArrayList<CacheFile> cacheFileList, int pictureIndex, boolean showIndicator, String videoUrl, String divaVideoUrl, boolean divaView) {
        // A null context throws a RuntimeException even though the parameter is marked @NonNull.
        if(context == null) {
            throw new RuntimeException("context" + " should not null");
        }
        Intent intent = buildIntent(context, cacheFileList, pictureIndex, showIndicator, videoUrl, divaVideoUrl, divaView);

        context.startActivity(intent);
    }

    private static Intent buildIntent(@NonNull Context context, ArrayList<CacheFile> cacheFileList, int pictureIndex, boolean showIndicator, String videoUrl, String divaVideoUrl, boolean divaView) {
        if(context == null) {
            throw new RuntimeException("context" + " should not null");
        }

        Intent intent = new Intent(context, VideoImageGalleryActivity.class);
        // The list, index and indicator keys are plain string literals here. The video keys use
        // the constants that onCreate reads.
        intent.putExtra("CacheFileList", cacheFileList);
        intent.putExtra("PictureIndex", pictureIndex);
        intent.putExtra(INTENT_VIDEO_URL, videoUrl);
        intent.putExtra(INTENT_DIVA_VIDEO_URL, divaVideoUrl);
        intent.putExtra(INTENT_DIVA_VIEW, divaView);
        intent.putExtra("showIndicator", showIndicator);

        return intent;
    }

    @Override
    public int getPagerCount() {
        // Landscape video-only mode shows just one page, whatever the image count.
        if(mShownOnlyVideo) {
            return 1;
        }

        // Example: 3 images plus a video URL and a panorama URL give 3 + 1 + 1 = 5 pages. 3 images
        // with only a video URL give 4.
        return super.getPagerCount() + (TextUtils.isEmpty(mVideoUrl) ? 0 : 1) + (TextUtils.isEmpty(mDivaVideoUrl)? 0 : 1);
    }

    @Override
    public ImagePagerAdapter buildAdapter() {
        return new VideoImagePageAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the app settings screen opened by the permission snackbar
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS && mPermissionListener != null && mPermissionActivityResult != null) {
            // Every saved permission is checked again, since the user may have changed any of them
            // in settings. One still missing sends onFailed for the whole set.
            boolean allGranted = true;
            for (String permission : mPermissionActivityResult) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                mPermissionListener.onSucceed(mPermissionActivityResult);
            } else {
                mPermissionListener.onFailed(mPermissionActivityResult);
            }

            // Cleared so that a later result with the same request code does not report again.
            mPermissionActivityResult = null;
        }
    }

    @Override
    public void onPause() {
        // Network callbacks are unregistered first, so none arrive while paused. The next onResume
        // registers them again.
        LiveVideoConfig.getInstance().unregisterReceiver(this);
        mActivityPaused = true;
        // The video is paused when leaving the screen. The trackPause(true) call is an automatic
        // event and sends nothing.
        if(mImagePagerAdapter != null && mImagePagerAdapter instanceof VideoImagePageAdapter) {
            VideoImagePageAdapter videoImagePageAdapter = (VideoImagePageAdapter) mImagePagerAdapter;
            if(videoImagePageAdapter.mVideoWithControlV != null) {
                if(videoImagePageAdapter.mVideoWithControlV.isPlaying()){
                    trackPause(true);
                }
                videoImagePageAdapter.mVideoWithControlV.pause();
            }
        }
        super.onPause();
        trackPageLeave();
    }

    protected void trackPageLeave() {
        BusinessTrackInterface.getInstance().onPauseAct(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivityPaused = false;

        // The network listener is registered only once the permissions LiveVideoConfig needs are
        // granted. The failure callbacks do nothing, so Wi-Fi changes are not followed when
        // permission is refused. This runs on every resume, so a still-denied permission can bring
        // back the dialog or system request each time.
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] requestPermissions) {
                LiveVideoConfig.getInstance().touchAndRegister(VideoImageGalleryActivity.this, VideoImageGalleryActivity.this);
            }

            @Override
            public void onFailed(String[] deniedPermissions) {

            }

            @Override
            public void onNotAskAgain(String[] notAskAgainPermissions) {

            }
        }, LiveVideoConfig.getInstance().getNecessaryPermissions());

        // The same cached map is returned on each resume. screenTypeName and activity_id are
        // overwritten in it rather than placed in a new map.
        TrackMap trackMap = getAnalyticsTrackPageEnterParams();
        if(trackMap != null) {
            trackMap.put("screenTypeName", String.valueOf(ScreenSizeUtil.getScreenTypeName()));
            String activityId = getActivityId();
            if(!TextUtils.isEmpty(activityId)) {
                trackMap.put("activity_id", activityId);
            }
        }

        BusinessTrackInterface.getInstance().onResumeAct(this, mPageTrackInfo, trackMap);

    }

    public String getActivityId() {
        // A cached id is reused unless it is empty or the literal "undefined". Otherwise it is
        // re-read from shared preferences on each call, and the result may still be empty.
        if(!TextUtils.isEmpty(mActivityId) && !mActivityId.equals("undefined")) {
            return mActivityId;
        }
        mActivityId = AppCacheSharedPreferences.getCacheString(this, "activity_id");
        return mActivityId;
    }

    public TrackMap getAnalyticsTrackPageEnterParams() {
        // The map is built lazily once. The panorama entry is added only when the panorama flag
        // was passed at launch.
        if(mTrackMap == null) {
            mTrackMap= new TrackMap();
            if(mIsDivaView) {
                mTrackMap.put("ImageGallery", "panorama_page_time");
            }
        }
        return mTrackMap;
    }

    @Override
    public void onWifiDisable() {
        // Nothing happens while paused, since onPause has already paused the player and dropped
        // the listener.
        if(mActivityPaused) {
            return;
        }
        if(mImagePagerAdapter != null && mImagePagerAdapter instanceof VideoImagePageAdapter) {
            VideoImagePageAdapter videoImagePageAdapter = (VideoImagePageAdapter) mImagePagerAdapter;
            if(videoImagePageAdapter.mVideoWithControlV != null) {
                if(videoImagePageAdapter.mVideoWithControlV.isPlaying()){
                    trackPause(true);
                }
                // The player stops and shows its Wi-Fi-off state. The automatic pause event sends
                // nothing.
                videoImagePageAdapter.mVideoWithControlV.pauseWithWifiDisable();
            }
        }
    }

    @Override
    public void onWifiEnable() {
        if(mActivityPaused) {
            return;
        }
        if(mImagePagerAdapter != null && mImagePagerAdapter instanceof VideoImagePageAdapter) {
            VideoImagePageAdapter videoImagePageAdapter = (VideoImagePageAdapter) mImagePagerAdapter;
            if(videoImagePageAdapter.mVideoWithControlV != null) {
                // The Wi-Fi notice is cleared in either case. Playback of mVideoUrl resumes only
                // if the video page is the current page.
                videoImagePageAdapter.mVideoWithControlV.hideWifiDisable(isVideoCurrentItem);
                if(isVideoCurrentItem) {
                    if(!videoImagePageAdapter.mVideoWithControlV.isPlaying()){
                        trackPlay(true);
                    }
                    videoImagePageAdapter.mVideoWithControlV.continuePlay(mVideoUrl);
                }
            }
        }
    }

    @Override
    public void onNetworkDisabled() {
        // When the network is lost, the player shows its no-network state instead of the Wi-Fi
        // one.
        if(mActivityPaused) {
            return;
        }
        if(mImagePagerAdapter != null && mImagePagerAdapter instanceof VideoImagePageAdapter) {
            VideoImagePageAdapter videoImagePageAdapter = (VideoImagePageAdapter) mImagePagerAdapter;
            if(videoImagePageAdapter.mVideoWithControlV != null) {
                if(videoImagePageAdapter.mVideoWithControlV.isPlaying()){
                    trackPause(true);
                }
                videoImagePageAdapter.mVideoWithControlV.pauseWithNetworkDisable();
            }
        }
    }

    @Override
    public void onMediaPlayerCreated(VideoPlayView videoPlayView) {

    }

    @Override
    public void onMediaPlayerPrepareToPlaytSart(VideoPlayView videoPlayView, String playUrl) {

    }

    @Override
    public void onMediaPlayerPrepared(VideoPlayView videoPlayView) {

    }

    @Override
    public void onMediaPlayerPrepareAndStart(VideoPlayView videoPlayView, String playUrl) {

    }

    @Override
    public void onMediaPlayerCompleted(VideoPlayView videoPlayView) {
        // When a video ends in any requested orientation other than sensor portrait, portrait is
        // forced. The flag is raised so toNormal returns the pager to the video page once the
        // layout is back.
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            mHardSetCurrentVideoView = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onMediaPlayerRenderingStart(VideoPlayView videoPlayView) {

    }

    @Override
    public void onMediaPlayerSurfaceViewSizeChanged(VideoPlayView videoPlayView, int previousHeight, int previousWidth, int width, int height) {

    }

    /**
     * Pages are built in a fixed order. mVideoWithControlV is created once and reused for every
     * instantiation of the video page. The panorama page's holder is kept only through a soft
     * reference and is rebuilt if it has been collected.
     */
    public class VideoImagePageAdapter extends ImagePagerAdapter implements VideoPlayControlView.MediaPlayControllerListener,BaseGestureAttacher.OnGestureListener{

        VideoPlayControlView mVideoWithControlV = null;

        private SoftReference<DivaViewHolder> mDivaViewHolderSoftReference = null;

        /**
         * Starts at -1 so the first setPrimaryItem call, for any position, is treated as a page
         * change.
         */
        int lastPosition = -1;


        @Override
        public void destroyItem(View container, int position, Object object) {
            // When the pager drops the video view in video-only mode, super is skipped and the
            // view stays attached. Otherwise it is paused, unless a configuration change just
            // happened. Either way mConfigChangedOnce is cleared, so only the first destroy after
            // a change is spared.
            if(mVideoWithControlV != null && object == mVideoWithControlV) {
                if(mShownOnlyVideo) {
                    mConfigChangedOnce = false;
                    return;
                } else if(!mConfigChangedOnce) {
                    mVideoWithControlV.pause();
                }
                mConfigChangedOnce = false;
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if(mVideoWithControlV != null) {
                mVideoWithControlV.onDestroy();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // ViewPager calls setPrimaryItem repeatedly for the same page. Comparing against
            // lastPosition limits the work to real page changes.
            if(lastPosition != position) {
                lastPosition = position;
                if(mVideoWithControlV != null && mVideoWithControlV == object){
                    isVideoCurrentItem = true;

                    // The cover comes from cache file 0, trying the URI first, then the local
                    // path, then the asset path. If none is set, it is null.
                    String videoPath = null;
                    if(getCurrentCacheFile(0) != null) {
                        if(!TextUtils.isEmpty(getCurrentCacheFile(0).getUri())){
                            videoPath = getCurrentCacheFile(0).getUri();
                        }else if(!TextUtils.isEmpty(getCurrentCacheFile(0).getLocalPath())){
                            videoPath = getCurrentCacheFile(0).getLocalPath();
                        }else if(!TextUtils.isEmpty(getCurrentCacheFile(0).getAssetPath())){
                            videoPath = getCurrentCacheFile(0).getAssetPath();
                        }
                    }

                    mVideoWithControlV.loadImage(videoPath);
                    autoFillVideoPlayStatus();
                } else {
                    // On leaving the video page, playback is paused so it does not keep running on
                    // a hidden page.
                    isVideoCurrentItem = false;
                    if(mVideoWithControlV != null) {
                        if(mVideoWithControlV.isPlaying()){
                            trackPause(true);
                        }
                        mVideoWithControlV.pause();
                    }
                }
            }
        }

        /**
         * Picks one of three states. On Wi-Fi it plays mVideoUrl. With a network but no Wi-Fi it
         * loads the URL and shows the Wi-Fi-off pause. With no network it shows the no-network
         * pause. It does nothing without a view or while paused.
         */
        public void autoFillVideoPlayStatus() {
            if(mVideoWithControlV != null && !mActivityPaused) {
                if(LiveVideoConfig.getInstance().isNetworkAvailable()) {
                    if(LiveVideoConfig.getInstance().isWifiEnabled()){
                        if(!mVideoWithControlV.isPlaying()){
                            trackPlay(true);
                        }
                        mVideoWithControlV.setUrl(mVideoUrl);
                        mVideoWithControlV.hideWifiDisable(isVideoCurrentItem);
                        mVideoWithControlV.continuePlay(mVideoUrl);
                    } else {
                        mVideoWithControlV.setUrl(mVideoUrl);
                        mVideoWithControlV.pauseWithWifiDisable();
                        if(mVideoWithControlV.isPlaying()){
                            trackPause(true);
                        }
                    }
                }else{
                    mVideoWithControlV.setUrl(mVideoUrl);
                    mVideoWithControlV.pauseWithNetworkDisable();
                    if(mVideoWithControlV.isPlaying()){
                        trackPause(true);
                    }
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With neither a video nor a panorama URL, the base adapter handles every position
            // unchanged.
            if(TextUtils.isEmpty(mVideoUrl) && TextUtils.isEmpty(mDivaVideoUrl)) {
                return super.instantiateItem(container, position);
            } else {
                // Example with the panorama flag, both URLs and 2 images. Position 0 is the
                // panorama, 1 is the video, and 2 and 3 become base positions 0 and 1. The
                // panorama page is skipped in video-only mode.
                if(mIsDivaView && position == 0 && !mShownOnlyVideo && !TextUtils.isEmpty(mDivaVideoUrl)) {
                    DViewGestureAttacher gestureAttacher = null;
                    DivaViewHolder holder = null;
                    // The holder is reused while its soft reference still holds. Otherwise it is
                    // inflated again and a new reference is stored.
                    if(mDivaViewHolderSoftReference == null || (holder = mDivaViewHolderSoftReference.get()) == null) {
                        holder = new DivaViewHolder(container);
                        mDivaViewHolderSoftReference = new SoftReference<>(holder);
                    }
                    UrlGLDivaView mUrlGLDivaView = holder.mUrlGLDivaView;
                    mUrlGLDivaView.setDataSourceUrl(mDivaVideoUrl);
                    // A tap on the panorama closes the whole gallery.
                    mUrlGLDivaView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VideoImageGalleryActivity.this.finish();
                        }
                    });
                    if(gestureAttacher == null) {
                        gestureAttacher = new DViewGestureAttacher(mUrlGLDivaView.getContext(), mUrlGLDivaView);
                        gestureAttacher.addOnGestureListener(this);
                    }
                    // Touches on the hint text view are forwarded through the attacher to the
                    // panorama. This adapter is registered as gesture listener, but its move
                    // callbacks are empty.
                    gestureAttacher.attachTouchEventToView(holder.mTextView);

                    container.addView(holder.mView);
                    return holder.mView;
                } else if(!TextUtils.isEmpty(mVideoUrl) && (mShownOnlyVideo || position == (TextUtils.isEmpty(mDivaVideoUrl)? 0 : 1))) {
                    // Listeners and the cover are set only when the view is first created, and
                    // they stay with the reused instance.
                    if(mVideoWithControlV == null){
                        mVideoWithControlV = new VideoPlayControlView(container.getContext());

                        String videoPath = null;
                        if(getCurrentCacheFile(0) != null) {
                            if(!TextUtils.isEmpty(getCurrentCacheFile(0).getUri())){
                                videoPath = getCurrentCacheFile(0).getUri();
                            }else if(!TextUtils.isEmpty(getCurrentCacheFile(0).getLocalPath())){
                                videoPath = getCurrentCacheFile(0).getLocalPath();
                            }else if(!TextUtils.isEmpty(getCurrentCacheFile(0).getAssetPath())){
                                videoPath = getCurrentCacheFile(0).getAssetPath();
                            }
                        }

                        mVideoWithControlV.loadImage(videoPath);
                        mVideoWithControlV.setMediaPlayerListener(VideoImageGalleryActivity.this);
                        mVideoWithControlV.setContextHelper(VideoImageGalleryActivity.this);
                        mVideoWithControlV.setMediaPlayControllerListener(this);
                    }
                    // In video-only mode the close control shows a back arrow, and onClose leaves
                    // full screen instead of finishing.
                    if(mShownOnlyVideo) {
                        mVideoWithControlV.setCloseIcon(R.drawable.ic_back_arrow_white);
                    } else {
                        mVideoWithControlV.setCloseIcon(R.drawable.ic_action_bar_close);
                    }

                    // The view may still be a child, because destroyItem in video-only mode skips
                    // removal. Adding a view that already has a parent throws
                    // IllegalStateException.
                    boolean videoViewAdded = false;
                    for(int i = 0; i < container.getChildCount(); i++) {
                        if(container.getChildAt(i) == mVideoWithControlV) {
                            videoViewAdded = true;
                            break;
                        }
                    }
                    if(!videoViewAdded) {
                        container.addView(mVideoWithControlV);
                    }
                    return mVideoWithControlV;
                } else {
                    // Image pages come after the optional panorama and video pages
                    return super.instantiateItem(container, position - (TextUtils.isEmpty(mDivaVideoUrl)? 0 : 1) - (TextUtils.isEmpty(mVideoUrl)? 0 : 1));
                }
            }
        }


        @Override
        public void onMoveBegin() {

        }

        @Override
        public void onMove(float dx, float dy) {

        }

        @Override
        public void onMoveEnd() {

        }

        @Override
        public void onClose() {
            if(mImagePagerAdapter != null && mImagePagerAdapter instanceof VideoImagePageAdapter) {
                VideoImagePageAdapter videoImagePageAdapter = (VideoImagePageAdapter) mImagePagerAdapter;
                // In video-only mode, closing only returns to portrait and raises the flag so the
                // pager comes back to the video page. Otherwise the activity finishes.
                if(mShownOnlyVideo) {
                    mHardSetCurrentVideoView = true;
                    VideoImageGalleryActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "videofullscreencancel", new TrackMap());
                    return;
                }
            }
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "videocancel", new TrackMap());
            VideoImageGalleryActivity.this.finish();
        }

        /**
         * Records the user choosing to play without Wi-Fi.
         */
        public void onNowifiClick() {
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "continueplay" , new TrackMap());
        }

        @Override
        public void onFullScreen() {
            // Toggles the requested orientation. Any request other than landscape, including an
            // unspecified one, goes to landscape. A landscape request goes back to portrait and
            // raises the flag so the pager returns to the video page.
            if(VideoImageGalleryActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                VideoImageGalleryActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "videofullscreen" , new TrackMap());
            } else if(VideoImageGalleryActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                VideoImageGalleryActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "videofullscreencancel" , new TrackMap());
                mHardSetCurrentVideoView = true;
            }
        }

        @Override
        public void onPlay() {
            // Play and pause from the user's controls pass auto as false, so only these are sent
            // to analytics.
            trackPlay(false);
        }

        @Override
        public void onPause() {
            trackPause(false);
        }

        @Override
        public void onShowActions() {
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "showControl" , new TrackMap());
        }

        /**
         * Holds the inflated panorama page along with its view and the hint text view that
         * receives touches.
         */
        class DivaViewHolder{
            public View mView;
            public UrlGLDivaView mUrlGLDivaView;
            public TextView mTextView;

            public DivaViewHolder(ViewGroup container) {
                mView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_diva_panorama, container, false);
                mUrlGLDivaView = (UrlGLDivaView) mView.findViewById(R.id.diva_imageview);
                mTextView = (TextView) mView.findViewById(R.id.tv_move_tint);
            }
        }

        /**
         * Entering video-only mode makes getPagerCount return 1. notifyDataSetChanged makes the
         * pager rebuild around the single video page.
         */
        public void showOnlyVideo() {
            mShownOnlyVideo = true;
            notifyDataSetChanged();
        }

        public void toNormal() {
            mShownOnlyVideo = false;
            notifyDataSetChanged();
            // Only after a forced return to portrait does the pager jump to the video page: index
            // 1 with a panorama URL, 0 without.
            if(mHardSetCurrentVideoView && !TextUtils.isEmpty(mVideoUrl)) {
                pager.setCurrentItem(TextUtils.isEmpty(mDivaVideoUrl)? 0 : 1);
                mHardSetCurrentVideoView = false;
            }
        }
    }

    /**
     * Automatic calls send nothing. A manual play records whether Wi-Fi is on ("wifi" or an empty
     * string) and auto as false.
     */
    private void trackPlay(boolean auto) {
        if(!auto) {
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "videoplay", new TrackMap("network", LiveVideoConfig.getInstance().isWifiEnabled()? "wifi":"").addMap("auto", String.valueOf(auto)));
        }
    }

    private void trackPause(boolean auto) {
        if(!auto) {
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "videopause", new TrackMap("network", LiveVideoConfig.getInstance().isWifiEnabled()? "wifi":"").addMap("auto", String.valueOf(auto)));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Set before the configuration is applied, so the next destroyItem of the video view does
        // not pause it.
        mConfigChangedOnce = true;
        super.onConfigurationChanged(newConfig);
        refreshFullScreen();
    }

    public void refreshFullScreen() {
        // Works only when a video URL exists, and in panorama mode only while the video page is
        // current. Example: the panorama flag set with the panorama page showing leaves the layout
        // untouched.
        if(!TextUtils.isEmpty(mVideoUrl) && !(mIsDivaView && !isVideoCurrentItem)) {
            if(mImagePagerAdapter != null && mImagePagerAdapter instanceof VideoImagePageAdapter) {
                VideoImagePageAdapter videoPageAdapter = (VideoImagePageAdapter) mImagePagerAdapter;
                // Landscape switches to video-only mode. Portrait and undefined both restore the
                // normal page set, and any other value changes nothing.
                switch(getResources().getConfiguration().orientation)
                {
                    case Configuration.ORIENTATION_UNDEFINED:{
                        videoPageAdapter.toNormal();
                        break;
                    }
                    case Configuration.ORIENTATION_LANDSCAPE:{
                        videoPageAdapter.showOnlyVideo();
                        break;
                    }
                    case Configuration.ORIENTATION_PORTRAIT:{
                        videoPageAdapter.toNormal();
                        break;
                    }
                }
            }
        }
    }

    public boolean checkPermission(OnPermissionResultListener listener, String... permissions) {
        // The listener is stored so the rationale dialog and onActivityResult can report to it
        // later.
        mPermissionListener = listener;

        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        // Denied permissions go to the rationale dialog if one is needed, or otherwise straight to
        // a system request. If all are already granted, onSucceed runs at once with the full list.
        // The method always returns true.
        if (permissions.length == 0 || !deniedPermissions.isEmpty()) {
            String[] requestPermissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            if (!showRationaleDialogIfNeeded(requestPermissions)) {
                ActivityCompat.requestPermissions(this, requestPermissions, REQUEST_CODE_ASK_PERMISSIONS);
            }
        } else {
            listener.onSucceed(permissions);
        }
        return true;
    }

    public boolean showRationaleDialogIfNeeded(final String... permissions) {
        boolean needToShowRationale = false;

        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            // Only permissions the system flags for a rationale, and that are still denied, are
            // named. Their display names are joined with ", " and put into the {{permission}}
            // placeholder.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission) && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(sb)) {
                    sb.append(", ");
                }
                sb.append(PermissionHelper.getPermissionDisplayName(this, permission));
            }
        }

        if(!TextUtils.isEmpty(sb)) {
            String title = getString(R.string.permission_rationale_content);
            title = title.replace("{{permission}}", sb);
            DialogConfirm dialog = new DialogConfirm(this);
            dialog.setCustomTitle(getString(R.string.permissions_dialog_title));
            dialog.setTextContent(title);
            dialog.setConfirmLabel(getString(R.string.common_continue));
            dialog.setCancelLabel(getString(R.string.common_not_now));
            dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    switch(which){
                        // Declining shows the settings snackbar and reports failure. Continuing
                        // makes the system request for the whole set.
                        case DialogInterface.BUTTON_NEGATIVE:
                            showPermissionDeniedSnackBar(permissions);
                            if (mPermissionListener != null) {
                                mPermissionListener.onFailed(permissions);
                            }
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(VideoImageGalleryActivity.this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
                            break;
                    }
                }
            });
            // Dismissing the dialog counts as declining.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    showPermissionDeniedSnackBar(permissions);
                    if (mPermissionListener != null) {
                        mPermissionListener.onFailed(permissions);
                    }
                }
            });

            // It returns true once the dialog is built, even if a finishing activity skips showing
            // it, so checkPermission makes no system request.
            if(!isFinishing()) {
                dialog.show();
            }
            needToShowRationale = true;
        }

        return needToShowRationale;
    }

    public void showPermissionDeniedSnackBar(final String... permissions) {
        // The snackbar appears only when the pager exists and at least one permission is still
        // denied. The built text is used only to test for that.
        if(pager != null) {
            StringBuilder sb = new StringBuilder();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    sb.append(permission).append("\n");
                }
            }

            if(!TextUtils.isEmpty((sb.toString()))) {
                final Snackbar snackbar = Snackbar.make(pager, getString(R.string.permission_denied_content), Snackbar.LENGTH_LONG);

                snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange));

                snackbar.show();

                snackbar.setAction(getString(R.string.permission_enable_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The permissions are saved before settings opens, so onActivityResult can
                        // check them again on return.
                        mPermissionActivityResult = permissions;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSIONS);

                        snackbar.dismiss();
                    }
                });
            }
        }
    }

}
