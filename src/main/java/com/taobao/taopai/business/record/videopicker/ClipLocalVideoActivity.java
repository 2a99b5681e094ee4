/*
 * Lets the user trim one or more local videos and pick a crop frame in one of four aspect ratios
 * before handing the result to the next page. Video info comes either serialized in the intent or
 * probed in the background from a path, and fillView then wires the controls. A TextureView plays
 * the first video and is sized to cover a ScrollView/HorizontalScrollView "crop window" whose size
 * follows the selected ratio; scrolling and pinch-zooming move the video under that window. On
 * confirm, startClip turns the window's on-screen position and the seek line's range into
 * per-video crop and trim jobs. A transcoder joins them, and the result is written into the
 * session project before goNext.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.google.android.material.snackbar.Snackbar;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.image.edit.entities.Elements;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.ut.CutterPageTracker;
import com.taobao.taopai.business.util.TPViewProvider;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.ViewWrapper;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.taopai.ui.FailureMapper;
import com.taobao.taopai.util.MathUtil;
import com.taobao.taopai.utils.SessionDataHandler;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.media.task.MediaClipCreateInfo;
import com.taobao.tixel.api.media.task.MediaJoinCreateInfo;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ClipLocalVideoActivity extends BaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener {
    /**
     * Upper zoom bound for the texture, relative to the size set by updateTextureViewSize; the
     * lower bound is that size itself.
     */
    private static final float MAX_SCALE = 2f;
    private long mClipStart = -1l;
    private long mClipEnd = -1l;
    private static final String TAG = "ClipLocalVideoActivityV2";

    private List<VideoInfo> mVideoInfos;
    /**
     * Seconds; confirm is refused when the summed duration check falls below this.
     */
    private int mMinClipDurationSeconds = 3;
    /**
     * Seconds, taken from the enter params in both start paths before fillView runs.
     */
    private int mMaxClipDurationSeconds;

    private TextureView textureView;
    private SurfaceTexture mSurfaceTexture;
    private FrameLayout mVideoPreviewContainerOuter;
    private SeekLineLayout mSeekLineLayout;
    private ImageView mImgBack, mImgChangeScope;
    private ImageView mBtnConfirmClip;
    private ImageView mMediaControlImageView;
    private VideoCutterModel model;

    private ScrollView scrollView;
    private HorizontalScrollView hsv;
    /**
     * Texture size right after the last updateTextureViewSize; scaleTextureView clamps zoom
     * between this and MAX_SCALE times it.
     */
    private int textureInitH, textureInitW;

    private Handler mPlayClipedHandler = new Handler(Looper.getMainLooper());

    /**
     * 9:16
     */
    private int[] size916;
    /**
     * 1:1
     */
    private int[] size11;
    /**
     * 16:9
     */
    private int[] size169;
    /**
     * 3:4
     */
    private int[] size34;
    /**
     * 支持的画面比例，9:16，1:1，等
     */
    private List<Integer> supportedScope;

    /**
     * 当前选择的画面比例
     */
    private int currentScope;

    /**
     * Set once the container's first layout has produced the four ratio sizes, so they are
     * computed only once.
     */
    private boolean viewInit;
    private boolean mInitGlSurface;
    /**
     * Set by updateVisibleSize; the next layout pass (or player state change) with known video
     * dimensions refits the texture and clears it.
     */
    private boolean scopeChange = false;
    /**
     * Requests one recentering of the crop window over the texture on the next texture layout in
     * which the sizes differ.
     */
    private boolean scopeCenter = true;
    private boolean scaling = false;


    @Override
    public boolean isParamsAvailable(Intent intent) {
        return !(null == getIntent().getSerializableExtra("taopai_clip_local_video_info")
                && mTaopaiParams.elements == null&&mTaopaiParams.videoPath==null);
    }

    private LinearLayout mMupLayout, mMupProgressLayout;
    private TextView mMupProgressTv, mMupTipTv;


    @Override
    public void init() {
        // The content view must be set before either start path, because fillView looks up every
        // control by id; the project is reset first so earlier clips don't leak into this import.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        ProjectCompat.reset(this.session.getProject());
        this.session.setSubMission(SubMission.IMPORT);
        this.session.setUsageHint(SessionUsage.VIDEO_IMPORT);
        model = new VideoCutterModel();
        setContentView(R.layout.taopai_activity_loacl_video_clip_v2);
        if (null == getIntent().getSerializableExtra("taopai_clip_local_video_info")) {
            startWithoutVideoInfo();
        } else {
            startWithVideoInfo();
        }
        loadMup();
    }

    private void loadMup() {
        TPViewProvider viewProvider = new TPViewProvider();
        ViewWrapper progressViewWrapper = viewProvider.getProgressViewWrapper();
        if (progressViewWrapper != null) {
            // The progress overlay exists only when the provider returns a wrapper;
            // show/dismissOwnerProgress and the progress texts use the views found here.
            View mupView = progressViewWrapper.getView(this);
            ((FrameLayout)findViewById(R.id.clip_mup_framelayout)).addView(mupView);
            mMupLayout = (LinearLayout) mupView.findViewById(R.id.share_mup_layout);
            mMupProgressLayout = (LinearLayout) mupView.findViewById(R.id.share_mup_progress_layout);
            mMupProgressTv = (TextView) mupView.findViewById(R.id.share_mup_progress_tv);
            mMupTipTv = (TextView) mupView.findViewById(R.id.share_mup_tip_tv);
        }
    }

    private GetLocalVideoInfo getLocalVideoInfoTask;

    private void startWithoutVideoInfo() {
        if (mTaopaiParams == null) {
            return;
        }
        /**
         * this.mTaopaiParams is set at base activity
         */
        String videoPath = mTaopaiParams.videoPath == null ? "" : mTaopaiParams.videoPath;
        if (mTaopaiParams.elements != null && !mTaopaiParams.elements.equals("")) {
            List<Elements> list = JSON.parseArray(mTaopaiParams.elements, Elements.class);
            if (!list.isEmpty()) {
                videoPath = list.get(0).getFileUrl();
            }
        }

        // No usable path means fillView never runs, so no controls are wired and no player is
        // created.
        if(TextUtils.isEmpty(videoPath)){
            return;
        }


        mMaxClipDurationSeconds = mTaopaiParams.getMaxDurationS();
        getLocalVideoInfoTask = new GetLocalVideoInfo() {
            // Runs on the main thread after probing; a null result leaves an empty list, which
            // makes fillView show its "not found" toast instead of wiring views.
            @Override
            public void onPostExecute(VideoInfo videoInfo) {
                super.onPostExecute(videoInfo);
                mVideoInfos = new ArrayList<>();
                if (videoInfo != null) {
                    mVideoInfos.add(videoInfo);
                }
                fillView();
            }
        };
        getLocalVideoInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoPath);
    }

    private void startWithVideoInfo() {
        mMaxClipDurationSeconds = mTaopaiParams.getMaxDurationS();
        // The extra is expected to be a serialized List of VideoInfo; the cast is unchecked.
        mVideoInfos = (List<VideoInfo>) getIntent().getSerializableExtra("taopai_clip_local_video_info");
        fillView();
    }

    @Override
    public void goToNormalNext() {
        // getTrivialVideoPath is non-null only when the single source needs no crop or trim, so
        // the next page can use the original file as user media.
        ProjectCompat.setUserMedia(session.getProject(), getTrivialVideoPath());
        setLocalURL();
        Bundle extras = new Bundle();
        SessionDataHandler.fillSessionData(session, extras);
        extras.putSerializable("taopai_enter_param", mTaopaiParams);
        TPAdapterInstance.mNavAdapter.navigation(this).forResult(110).putExtra(extras).start(mTaopaiParams.getPostRecordingPageUrl());
    }

    private String getTrivialVideoPath(){
        // Returns the source path only when exactly one video is present, it has no crop rect, its
        // in point is 0, and its out point is either Long.MAX_VALUE or the full duration; any
        // other case yields null.
        if(1!=mVideoInfos.size()){
            return null;
        }
        VideoInfo videoInfo = mVideoInfos.get(0);
        if(null!=videoInfo.cropRect){
            return null;
        }
        if(0!=videoInfo.inPoint){
            return null;
        }
        if(Long.MAX_VALUE!=videoInfo.outPoint&&videoInfo.getDuration()!=videoInfo.outPoint){
            return null;
        }
        return videoInfo.getPath();
    }

    /**
     * 将第一条视频轨道的原始路径设为未经剪裁的源视频路径（若有）
     */
    private void setLocalURL() {
        Project project=session.getProject();
        VideoTrack videoTrack = ProjectCompat.getVideoTrackByIndex(project, 0);
        if (videoTrack != null) {
            videoTrack.setOriginalPath(getTrivialVideoPath());
        }
    }

    private void fillView() {
        // With nothing to show, the failure is reported to monitoring and no listener, player or
        // texture is set up.
        if (mVideoInfos == null || mVideoInfos.size() <= 0) {
            ToastUtil.toastShow(this, "没找到对应的视频信息");
            TPAppMonitorUtil.commitVideoImprotFail("", "1", "fail to get local videoInfo");
            return;
        }

        mImgChangeScope = (ImageView) findViewById(R.id.img_clip_scope);
        // Pages launched from the template record page keep a fixed ratio: the ratio button gets
        // no click listener.
        if (!getIntent().getBooleanExtra("from_qn_templete_record_page", false)) {
            mImgChangeScope.setOnClickListener(this);
        }

        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processBack();
                finish();
            }
        });

        mBtnConfirmClip = (ImageView) findViewById(R.id.img_ok);
        mBtnConfirmClip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each source's getDuration() is divided by 1000 and summed with integer division;
                // the total is checked against the max limit first, then the min, and startClip
                // runs only if neither check trips.
                long duration = 0;
                for (VideoInfo videoInfo : mVideoInfos) {
                    duration += (videoInfo.getDuration() / 1000);
                }
                if (duration > (mMaxClipDurationSeconds + 0.5) * 1000) {
                    Toast.makeText(getBaseContext(), "视频时长不能超过" + mMaxClipDurationSeconds + "秒", Toast.LENGTH_SHORT).show();
                } else if (duration < mMinClipDurationSeconds) {
                    ToastUtil.toastShow(ClipLocalVideoActivity.this
                            , R.string.taopai_recorder_video_time_limit, (float) mMinClipDurationSeconds);
                } else {
                    startClip();
                }
            }
        });

        /**
         * 播放/暂停切换
         */
        mMediaControlImageView = (ImageView) findViewById(R.id.fl_clip_control_imageview);
        mMediaControlImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the target state is changed; the icon and seek line follow later via
                // onPrimaryStateChanged.
                if (mMoviePlayer.isPlaying()) {
                    mMoviePlayer.setTargetPlaying(false);
                } else {
                    mMoviePlayer.setTargetPlaying(true);
                }
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        hsv = (HorizontalScrollView) findViewById(R.id.hsv);
        mVideoPreviewContainerOuter = (FrameLayout) findViewById(R.id.fl_clip_preview_outer);
        textureView = (TextureView) findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);


        // Ratio bits: 1 is 9:16, 2 is 1:1, 4 is 16:9 and 8 is 3:4, matching the cases in
        // getExpectVisibleSize.
        int aspectRatioBitmask = mTaopaiParams.aspectRatioBitmask;
        this.currentScope=mTaopaiParams.defaultAspectRatio;
        // Q&A topics are forced to 9:16 only, regardless of the requested bitmask and default.
        if (mTaopaiParams.isQnaTopic()) {
            aspectRatioBitmask = 1;
            this.currentScope = 1;
        }
        this.supportedScope = new ArrayList<>();
        // Collects each set bit as its own value in ascending order, e.g. bitmask 11 (binary 1011)
        // gives [1, 2, 8], the order in which the ratio button cycles.
        for (int i = 0; i < 32; i++) {
            int ratio = 1 << i;
            if ((aspectRatioBitmask & ratio) > 0) {
                this.supportedScope.add(ratio);
            }
        }


        mVideoPreviewContainerOuter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Container width and height are zero until the first layout, so the four
                // crop-window sizes can only be computed here; applying the current scope then
                // sets scopeChange for the texture fit.
                if (!viewInit) {
                    size11 = getExpectVisibleSize(2);
                    size916 = getExpectVisibleSize(1);
                    size169 = getExpectVisibleSize(4);
                    size34 = getExpectVisibleSize(8);
                    updateVisibleSize(currentScope);
                    viewInit = true;
                }

            }
        });

        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after the crop window's new size is laid out; it waits until the first
                // video's dimensions are non-zero, since the fit divides by height. It then asks
                // for a recenter.
                if (scopeChange) {
                    int width = 0, height = 0;
                    try {
                        width = mVideoInfos.get(0).getWidth();
                        height = mVideoInfos.get(0).getHeight();
                    } catch (Exception e) {

                    }
                    if (width != 0 && height != 0) {
                        updateTextureViewSize();
                        scopeChange = false;
                        scopeCenter = true;

                    }
                }
            }
        });

        textureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Centering: scroll both views to the origin, then by half the overflow, e.g.
                // texture width 1706 in a 540 wide window scrolls x by 583.
                if (textureView.getLayoutParams().width != scrollView.getWidth() || textureView.getLayoutParams().height != scrollView.getHeight()) {
                    if (scopeCenter) {
                        hsv.scrollTo(0, 0);
                        scrollView.scrollTo(0, 0);
                        hsv.scrollBy((textureView.getLayoutParams().width - scrollView.getWidth()) / 2, 0);
                        scrollView.scrollBy(0, (textureView.getLayoutParams().height - scrollView.getHeight()) / 2);
                        scopeCenter = false;
                    }


                }

            }
        });
        // Both scroll views get a pinch listener, so zoom works whichever view receives the touch;
        // each zoom step multiplies the current size.
        scrollView.setOnTouchListener(new ClipRectTouchListenerImpl(new ClipRectTouchListenerImpl.IScaleListener() {
            @Override
            public void zoom(float scale) {
                scaleTextureView(scale);
            }
        }));
        hsv.setOnTouchListener(new ClipRectTouchListenerImpl(new ClipRectTouchListenerImpl.IScaleListener() {
            @Override
            public void zoom(float scale) {
                scaleTextureView(scale);
            }
        }));
    }

    private void scaleTextureView(float scale) {
        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        // Compound assignment truncates to int; both sides scale by the same factor, so the aspect
        // ratio holds apart from rounding.
        layoutParams.height *= scale;
        layoutParams.width *= scale;
        // if the layout become too large or too small
        if (layoutParams.height >= textureInitH * MAX_SCALE) {
            layoutParams.height = (int) (textureInitH * MAX_SCALE);
            layoutParams.width = (int) (textureInitW * MAX_SCALE);
        }
        // Zooming out below the fitted size snaps back to it, so the texture always covers the
        // crop window.
        if (layoutParams.height <= textureInitH) {
            layoutParams.height = textureInitH;
            layoutParams.width = textureInitW;

        }
        textureView.setLayoutParams(layoutParams);
    }

    /**
     * 根据预览容器的尺寸，计算指定画面比例下剪裁区域的 {宽, 高}。
     */
    private int[] getExpectVisibleSize(int aspectRatio) {
        int width = 0;
        int height = 0;
        // Any value other than 1, 2, 4 or 8 returns {0, 0}.
        switch (aspectRatio) {
            case 1:
                // 9:16 is the only ratio sized from the container height (less 140 pixels); the
                // others derive from the container width.
                height = mVideoPreviewContainerOuter.getHeight() - 140;
                width = (int) (height * 1.0 * 9 / 16);
                break;
            case 2:
                width = mVideoPreviewContainerOuter.getWidth();
                height = width;
                break;
            case 4:
                width = mVideoPreviewContainerOuter.getWidth();
                height = (int) (width * 1.0 * 9 / 16);

                break;
            case 8:
                // 3:4 takes the container width as its height, e.g. width 1080 gives a 810 by 1080
                // window.
                height = mVideoPreviewContainerOuter.getWidth();
                width = (int) (height * 1.0 * 3 / 4);
                break;
        }
        return new int[]{width , height};
    }

    /**
     * 更换剪裁画面比例
     *
     * @param selectedScope
     */
    private void updateVisibleSize(int selectedScope) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        int scope = 0;
        switch (selectedScope) {
            case 1:
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_portrait));
                scope = 1;
                layoutParams.width = size916[0] ;
                layoutParams.height = size916[1] ;
                break;
            case 2:
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_square));
                scope = 2;
                layoutParams.width = size11[0] ;
                layoutParams.height = size11[1] ;
                break;
            case 4:
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_landscape));
                scope = 4;
                layoutParams.width = size169[0] ;
                layoutParams.height = size169[1] ;
                break;
            case 8:
                mImgChangeScope.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tp_recorder_ratio_34));
                scope = 8;
                layoutParams.width = size34[0] ;
                layoutParams.height = size34[1] ;
                break;
        }
        Project project = session.getProject();
        // The project ratio is written only for the four known values; an unknown scope leaves the
        // crop window size and project ratio unchanged but still sets scopeChange.
        if (scope != 0) {
            ProjectCompat.setRatio(project, scope);
        }
        scrollView.setLayoutParams(layoutParams);
        // The scrollView layout listener picks this up and refits the texture to the new window.
        scopeChange = true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The player is created only once a surface exists, so mMoviePlayer stays null until then
        // and lifecycle callbacks guard for that.
        mSurfaceTexture = surface;
        initMoviePlayer(surface);
    }

    /**
     * 更新画面比例后，调整视频区域已适应更新过的画幅比例（9:16，1:1等）
     */
    private void updateTextureViewSize() {
        int mVideoWidth = mVideoInfos.get(0).getWidth();
        int mVideoHeight = mVideoInfos.get(0).getHeight();

        // The texture is fitted to cover the crop window, not fit inside it: whichever side is
        // relatively shorter matches the window, and the other overflows so it can be scrolled.
        float videoRatio = (float) (mVideoWidth * 1.0 / mVideoHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureView.getLayoutParams();

        int[] containerData;
        int[] tempViewParams = null;
        switch (currentScope) {
            case 1:
                tempViewParams = size916;
                break;
            case 2:
                tempViewParams = size11;
                break;
            case 4:
                tempViewParams = size169;
                break;
            case 8:
                tempViewParams = size34;
                break;
            // An unknown scope is logged and falls back to the 9:16 window size.
            default:
                Log.fe(TAG, "unsupported aspect ratio: %d", currentScope);
                tempViewParams = size916;
                break;
        }
        containerData = tempViewParams;
        int containerWidth = containerData[0];
        int containerHeight = containerData[1];
        // Cross-multiplied ratio compare avoids float error. Example: 1920x1080 video in a 540x960
        // window: 1920*960 is at least 1080*540, so height becomes 960 and width 960*1.778, about
        // 1706.
        if (mVideoWidth * containerHeight >= mVideoHeight * containerWidth) {

            layoutParams.height = containerHeight;
            layoutParams.width = (int) (containerHeight * videoRatio);
        } else {

            layoutParams.width = containerWidth;
            layoutParams.height = (int) (containerWidth / videoRatio);
        }

        // These become the zoom baseline; any zoom made before the refit is discarded by the new
        // params.
        textureInitH = layoutParams.height;
        textureInitW = layoutParams.width;
        textureView.setLayoutParams(layoutParams);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

        // Returning true lets the TextureView release the SurfaceTexture itself after destruction.
        return true;

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_clip_scope) {
            // Cycles to the next supported ratio and wraps to the first after the last; a current
            // scope missing from the list also jumps to the first, e.g. [1, 2, 8] with current 8
            // or 4 gives 1.
            int index = supportedScope.indexOf(currentScope);
            if (index < 0 || index >= supportedScope.size() - 1) {
                index = 0;
            } else {
                index++;
            }
            currentScope = supportedScope.get(index);
            CutterPageTracker.TRACKER.onSizeVideo(mTaopaiParams,currentScope);
                    updateVisibleSize(currentScope);
        }
    }


    private SimpleMediaPlayer mMoviePlayer;

    /**
     * 初始化剪裁画面
     *
     * @param surface
     */
    public void initMoviePlayer(SurfaceTexture surface) {
        // An existing player is reused if the surface becomes available again; only the surface
        // and source are set anew.
        if (mMoviePlayer == null) mMoviePlayer = new SimpleMediaPlayer();
        mMoviePlayer.setSurface(new Surface(surface));

        // Only the first video is previewed and trimmed in the seek line, even when several infos
        // were passed in.
        Uri videoUri = mVideoInfos.get(0).fetchUri();
        mMoviePlayer.setSource(this, videoUri);

        mMoviePlayer.setOnCompletionCallback(this::onPrimaryCompletion);
        mMoviePlayer.setOnProgressCallback(this::onPrimaryProgress);
        mMoviePlayer.setOnStateChangedCallback(this::onPrimaryStateChanged);

        // Realization is requested before seek area setup; playback is started last so callbacks
        // already point at the seek line.
        mMoviePlayer.setTargetRealized(true);

        mMoviePlayer.setOnErrorCallback(this::onPrimaryError);

        initSeekArea();

        mMoviePlayer.setTargetPlaying(true);
    }

    private void onPrimaryError(MediaPlayer2 player, int what, int extra, Throwable e) {
        // Only I/O failures are shown to the user; other player errors pass silently here.
        if (e instanceof IOException) {
            Snackbar.make(findViewById(R.id.video_clip_page_root)
                    , FailureMapper.getFailureMessage(this, e, R.string.taopai_clip_failure_with_code)
                    , Snackbar.LENGTH_LONG).show();
        }
    }

    private void initSeekArea() {
        VideoInfo info = mVideoInfos.get(0);

        Uri videoUri = info.fetchUri();
        long videoDuration = info.getDuration();

        // Thumbnails come from the first video and the session; the seek line's max window is the
        // max duration in milliseconds.
        TimelineThumbnailer thumbnailBitmaps = bootstrap.createTimelineThumbnailer(session, videoUri);

        mSeekLineLayout = findViewById(R.id.clip_seeklinelayout);
        mSeekLineLayout.initData(thumbnailBitmaps, videoDuration, mTaopaiParams.getMaxDurationS() * 1000);
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void seekTo(int progress) {
                // Dragging pauses playback and lets the seek line auto-play its cursor; restart
                // does the reverse, seeking to the range start and resuming the player.
                if (mMoviePlayer != null) {
                    mMoviePlayer.seekTo(progress);
                    mMoviePlayer.setTargetPlaying(false);
                    mSeekLineLayout.setAutoPlay(true);
                }
            }

            @Override
            public void reachMin(long left) {
                try {
                    // The message always shows 3 seconds, not mMinClipDurationSeconds; any
                    // exception from formatting or the toast is swallowed.
                    ToastUtil.toastShowOnce(getBaseContext()
                            , String.format(getBaseContext().getString(R.string.taopia_edit_length_tip), 3));
                } catch (Exception e) {

                }
            }

            @Override
            public void restart(int msecTime, boolean change) {
                if (mMoviePlayer != null) {
                    mMoviePlayer.seekTo(msecTime);
                    mMoviePlayer.setTargetPlaying(true);
                    mSeekLineLayout.setAutoPlay(false);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        CutterPageTracker.TRACKER.onActivityPause(this);
        // Pauses preview only; the player stays realized until onStop.
        if (mMoviePlayer != null) mMoviePlayer.setTargetPlaying(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        CutterPageTracker.TRACKER.onActivityResume(this,mTaopaiParams);
        if (mMoviePlayer != null) {
            // Priority 0 undoes the -1 set while a transcode was started, so preview resumes at
            // normal priority.
            mMoviePlayer.setPriority(0);
            mMoviePlayer.setTargetPlaying(true);
        }
    }

    /**
     * Reset at the start of each clip job so onVideoJoinerResult can log the elapsed time.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    long start = SystemClock.elapsedRealtime();

    /**
     * 启动剪裁
     */
    private void startClip() {
        Log.w(TAG, "startClip");
        // Progress is shown and preview paused before building the job; every early return below
        // hides the progress again.
        showOwnerProgress();
        mMoviePlayer.setTargetPlaying(false);
        CutterPageTracker.TRACKER.onCompleteVideo(mTaopaiParams);
        File cacheDir = TPFileUtils.getModuleCacheDir(this);
        cacheDir.mkdirs();
        MediaJoinTaskBuilder builder = bootstrap.createMediaTranscoder(session).setContext(this);
        try {
            File mergeOutput = File.createTempFile("temp_merge_", TPFileUtils.getPathSuffix(".mp4"), cacheDir);
            builder.setOutputPath(mergeOutput);
        } catch (IOException e) {
            Log.e(TAG, "", e);
            dismissOwnerProgress();
            return;
        }

        start = SystemClock.elapsedRealtime();
        // Existing video tracks are cleared before adding, so the project holds only the clips
        // from this job when it succeeds.
        ProjectCompat.clearVideoTrackList(session.getProject());
        for (int i = 0; i < mVideoInfos.size(); i++) {
            VideoInfo source = mVideoInfos.get(i);
            // textureView 可能被缩放，按可见区域所占比例换算剪裁宽度
           double  rate = scrollView.getWidth() * 1.0 / textureView.getWidth();
           rate =new BigDecimal(rate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            int wide = (int) (rate * (source.getWidth()));
            int high = 0;
            // The crop height follows the selected ratio from the width; an unknown scope leaves
            // it 0.
            switch (currentScope) {
                case 1:
                    high = (int) (wide * 1.0 * 16 / 9);
                    break;
                case 2:
                    high = wide;
                    break;
                case 4:
                    high = (int) (wide * 1.0 * 9 / 16);
                    break;
                case 8:
                    high = (int) (wide * 1.0 * 4 / 3);
                    break;
            }
            /**
             * 计算实际剪裁坐标
             */
            int[] textureViewLocError = new int[2];
            // The crop origin is the crop window's window position minus the texture's, scaled per
            // axis by source size over texture size. E.g. a texture at x=-583 under a window at 0,
            // with 1920/1706 (about 1.125), gives about 656.
            textureView.getLocationInWindow(textureViewLocError);
            int[] cropRatioViewLocError = new int[2];
            scrollView.getLocationInWindow(cropRatioViewLocError);
            float heightRatioNormal = source.getWidth() * 1.0F / textureView.getWidth();
            float heightRatio = source.getHeight() * 1.0F / textureView.getHeight();
            int xBegin = (int) ((cropRatioViewLocError[0] - textureViewLocError[0]) * heightRatioNormal);
            int yBegin = (int) ((cropRatioViewLocError[1] - textureViewLocError[1]) * heightRatio);
            // Width and height are passed through MathUtil.align2 before use, so the aligned
            // values, not the raw ones, go into the clip info and the crop rect.
            wide = MathUtil.align2(wide, 4);
            high = MathUtil.align2(high, 2);
            MediaClipCreateInfo info = new MediaClipCreateInfo(source.fetchUri()
                    , mSeekLineLayout.getLeftProgress(), mSeekLineLayout.getRightProgress());
            info.index = i;
            info.videoWidth = source.getDisplayWidth();
            info.videoHeight = source.getDisplayHeight();
            info.rotation = source.getRotation();

            // 剪裁后的宽高
            info.destWidth=wide;
            info.destHeight=high;
            info.x = xBegin;
            info.y = yBegin;

            // A crop from the origin covering the whole display size clears cropRect, which keeps
            // getTrivialVideoPath able to reuse the original file.
            if (xBegin == 0 && yBegin == 0 && info.videoWidth == wide && info.videoHeight == high) {
                source.cropRect = null;
            } else {
                source.cropRect = new int[] {xBegin,yBegin,wide,high};
            }
            // In/out points are stored back on the source, and getTrivialVideoPath later checks
            // them.
            source.inPoint = info.startTimeMs;
            source.outPoint = info.endTimeMs;
            // The builder adjusts the clip to the desired output width; each clip then gets its
            // own temp output file in the module cache dir.
            builder.fitRectLength(info, mTaopaiParams.desiredVideoWidth);
            try {
                File pieceOutput = File.createTempFile("temp_clip_", TPFileUtils.getPathSuffix(".mp4"), cacheDir);
                info.outputPath = pieceOutput;
                builder.add(info);
            } catch (IOException e) {
                Log.e(TAG, "", e);
                dismissOwnerProgress();
                return;
            }
        }

        Single<MediaJoinCreateInfo> single;
        try {
            single = builder.toSingle((source, id, fraction)->onProgress(source, id, fraction));
        } catch (Throwable err) {
            Log.e(TAG, "", err);
            dismissOwnerProgress();
            return;
        }

        // Preview drops to a lower priority while the transcode runs; it is restored on error or
        // in onResume/onStart.
        mMoviePlayer.setPriority(-1);

        // The disposable is kept so onDestroy can cancel a job still running.
        videoCutTask = single.subscribe((info, err) -> onVideoJoinerResult(info, err));
    }

    private Disposable videoCutTask;

    private void onVideoJoinerResult(MediaJoinCreateInfo info, Throwable err) {
        // Progress is hidden and reset for both outcomes before checking the error.
        dismissOwnerProgress();
        mMupProgressTv.setText("0");
        Log.w(TAG, "onClipSuccess");
        Log.e(TAG, "Clip video elapsed: " + (SystemClock.elapsedRealtime() - start));
        Project project = this.session.getProject();
        // On failure the project keeps its cleared track list and the user stays on this page.
        if (null != err) {
            mMoviePlayer.setPriority(0);
            String tips = FailureMapper.getFailureMessage(this, err, R.string.taopai_clip_failure_with_code);
            Snackbar.make(findViewById(R.id.video_clip_page_root), tips, Snackbar.LENGTH_LONG).show();
            return;
        }

        // Nothing is added and goNext is not called when the workspace can't be set up. Clip
        // durations are converted to microseconds, e.g. 1000 to 6000 ms gives 5,000,000.
        if (project.setUpWorkspace()) {
            for (MediaClipCreateInfo clipped : info.clipList) {
                long duration = clipped.endTimeMs - clipped.startTimeMs;
                ProjectCompat.addClip(project, clipped.index, clipped.outputPath.getAbsolutePath(),
                        TimeUnit.MILLISECONDS.toMicros(duration));
            }
            MediaClipCreateInfo[] clipList = info.clipList;
            // The project video size comes from the first clip's output size only.
            if (clipList.length > 0) {
                MediaClipCreateInfo clip = clipList[0];
                ProjectCompat.setVideoSize(project, clip.outWidth, clip.outHeight);
            }
            goNext();
        }
    }

    private void onPrimaryStateChanged(MediaPlayer2 player, int oldState, int newState) {
        if (player.isPlaying()) {
            mMediaControlImageView.setImageResource(R.drawable.taopai_editor_playback_btn_pause);
            mSeekLineLayout.setTargetPlaying(true);
        } else {
            mMediaControlImageView.setImageResource(R.drawable.taopai_editor_playback_btn_play);
            mSeekLineLayout.setTargetPlaying(false);
        }
        // update size once the video size is known
        if (player.getVideoWidth() != 0 && player.getVideoHeight() != 0) {
            mVideoInfos.get(0).setWidth(player.getVideoWidth());
            mVideoInfos.get(0).setHeight(player.getVideoHeight());
            if (scopeChange) {
                updateTextureViewSize();
                scopeChange = false;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Realization is tied to onStart/onStop, while playback is tied to onResume/onPause.
        if (mMoviePlayer != null) {
            mMoviePlayer.setPriority(0);
            mMoviePlayer.setTargetRealized(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMoviePlayer != null) mMoviePlayer.setTargetRealized(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops onVideoJoinerResult from running after the views are gone.
        if (videoCutTask != null) {
            videoCutTask.dispose();
        }
        if (mMoviePlayer != null) mMoviePlayer.close();
        if (mSeekLineLayout != null) {
            mSeekLineLayout.onDestroy();
        }

    }

    private void onPrimaryCompletion(MediaPlayer2 player) {
        mSeekLineLayout.positionAnim();
    }

    private void onPrimaryProgress(MediaPlayer2 player, int positon) {
        mSeekLineLayout.updateCurrentTimeMillis(positon);
    }

    private void onProgress(Object source, int index, float fraction) {
        // Fraction in [0, 1] becomes a rounded percent, e.g. 0.456 shows "46".
        int value = Math.round(fraction * 100f);
        mMupProgressTv.setText("" + value);
    }

    /**
     * keycode back
     */
    private void processBack() {
        // Resets the project so clips from this page don't carry over after leaving; the null
        // checks cover a session that was never set up.
        if (null != session && null != session.getProject()) {
            ProjectCompat.reset(this.session.getProject());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key still goes to super, so the default back handling still runs after the reset and
        // the probe cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            processBack();
            if (this.getLocalVideoInfoTask != null) {
                getLocalVideoInfoTask.cancel(true);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void dismissOwnerProgress() {
        // Relies on loadMup having found the overlay; it is called on every failure path of
        // startClip and on job completion.
        mMupLayout.setVisibility(View.GONE);
    }

    private void showOwnerProgress() {
        mMupLayout.setVisibility(View.VISIBLE);

    }

}
