/*
 * Plays a local video muted, shows a strip of extracted thumbnails under a range seek bar, and
 * encodes the chosen time span into a new mp4 whose path is returned as the activity result.
 * initRuntimeEnv reads the path and the optional maxDuration from the launching URI and sizes the
 * strip. initBodyControl finds the views and builds the player, and initEditVideo and videoStart
 * later rely on them once onCreate has read the duration. The selection lives in leftProgress and
 * rightProgress as absolute milliseconds: seek-bar values are offsets inside the visible window,
 * and scrollPos adds the time scrolled past in the strip. While playing, a one-second Runnable
 * jumps back to leftProgress once playback passes rightProgress, and a ValueAnimator moves a
 * cursor across the window at the same pace.
 */
package android.alibaba.support.videoedit.activity;

import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.videoedit.adapter.TrimVideoAdapter;
import android.alibaba.support.videoedit.mediacodec.VideoEncode;
import android.alibaba.support.videoedit.mediacodec.VideoExtractor;
import android.alibaba.support.videoedit.model.VideoEditInfo;
import android.alibaba.support.videoedit.utils.ExtractFrameWorkThread;
import android.alibaba.support.videoedit.utils.UIUtils;
import android.alibaba.support.videoedit.utils.VideoUtil;
import android.alibaba.support.videoedit.view.RangeSeekBar;
import android.alibaba.support.videoedit.view.VideoThumbSpacingItemDecoration;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.taobao.avplayer.DWInstance;
import com.taobao.avplayer.DWInstanceManager;
import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.avplayer.utils.DWViewUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;

/**
 * 入参：视频路径
 * 最大录制时长 max 默认10s, param传递
 * 出参：encode化后的视频路径
 */
@RouteScheme(scheme_host = "videoEdit")
public class VideoEditActivity extends ParentSecondaryActivity implements View.OnClickListener {

    private static final String TAG = "VideoEditActivity";

    private static final long MIN_CUT_DURATION = 1000L;// 最小剪辑时间1s
    /**
     * Static, so every instance shares it. Once a video is longer than this, it is also the span
     * in ms that the visible strip width mMaxWidth stands for.
     */
    private static long MAX_CUT_DURATION = 10000L;// 视频最多剪切多长时间10s,大于这个大小才分帧，截取关键

    /**
     * Start and end of the selection in absolute ms of the video. The seek-bar offset and
     * scrollPos are summed into these.
     */
    private long leftProgress;
    private long rightProgress;

    private static final int MAX_COUNT_RANGE = 10;  //seekBar的区域内一共有多少张图片
    /**
     * Pixel width of the window between the two MARGIN gaps. The seek bar and the cursor map time
     * onto this width.
     */
    private int mMaxWidth;
    private String mFilename;

    private String OutPutFileDirPath;
    private DWInstance player;
    private ImageButton mPlayButton;
    private FrameLayout videoView;
    ImageView mIvPosition;
    private boolean mIsPlaying;

    RecyclerView mRecyclerView;
    private RangeSeekBar seekBar;
    LinearLayout seekBarLayout;
    /**
     * Scroll offset recorded at the last move that exceeded the touch slop.
     */
    private int lastScrollX;
    private int mScaledTouchSlop;
    private ValueAnimator animator;
    private float averagePxMs;//每毫秒所占的px
    private float averageMsPx;//每个像素点对应的毫秒数

    private static int MARGIN; //控件marginLeft 56
    /**
     * Holds milliseconds, not pixels: it is the strip's scroll distance in px multiplied by
     * averageMsPx.
     */
    private long scrollPos = 0;    //滚动的x距离
    private boolean isOverScaledTouchSlop;

    private long duration;
    private TrimVideoAdapter videoEditAdapter;
    private TextView mDurationTextView;
    private TextView info;
    private VideoEncode videoEncode;
    private ExtractFrameWorkThread mExtractFrameWorkThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a path, no extractor is built and no editing UI is set up.
        if (TextUtils.isEmpty(mFilename)) {
            return;
        }
        Async.on(()->{
            return new VideoExtractor(this, mFilename);
        }).success((VideoExtractor videoExtractor)->{
            duration = videoExtractor.getDuration();
            float durationF = duration/1000f;
            BigDecimal bigDecimal = new BigDecimal(durationF);
            // Rounds the length down to whole seconds. For example, 12499 ms and 12500 ms both
            // become 12000. Every later ratio is based on this rounded value, not on the raw length.
            duration = bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).intValue() * 1000;
            Log.e(TAG,"视频总时长："+duration);
            // Both run only inside the success callback, so the thumbnails, seek bar and playback
            // start only after the rounded duration is known.
            initEditVideo();
            videoStart();
        }).fire(Queues.obtainDefaultQueue());
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        // With no URI there is no path to read, so the screen closes at once.
        if(getIntent().getData()==null){
            finish();
            return;
        }

        mFilename = getIntent().getData().getQueryParameter("path");

        String duration = getIntent().getData().getQueryParameter("maxDuration");

        MAX_CUT_DURATION = 10000L;

        if(!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)){
            // The value is in milliseconds, like duration. The field is static, so it is reset to
            // the 10 s default above for each instance before a passed value overrides it.
            MAX_CUT_DURATION = Integer.parseInt(duration);
        }

        mScaledTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        // For example, on a 1080 px wide screen at density 3, MARGIN is 168 px and mMaxWidth is
        // 1080 - 336 = 744 px.
        MARGIN = UIUtils.dp2Px(this,56);

        mMaxWidth = UIUtils.getScreenWidth(this) - MARGIN*2;
        mIsPlaying = false;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_video_edit;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        if (TextUtils.isEmpty(mFilename)) {
            return;
        }

        videoView = (FrameLayout) findViewById(R.id.video_view);
        mIvPosition = (ImageView) findViewById(R.id.positionIcon);
        mPlayButton = (ImageButton) findViewById(R.id.play);
        mPlayButton.setOnClickListener(mPlayListener);
        mRecyclerView = (RecyclerView) findViewById(R.id.video_thumb_listview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Each thumbnail is mMaxWidth / MAX_COUNT_RANGE px wide (integer division, so 744 gives
        // 74), and ten of them fill the window.
        videoEditAdapter = new TrimVideoAdapter(this, mMaxWidth / MAX_COUNT_RANGE);
        mRecyclerView.setAdapter(videoEditAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        seekBarLayout = (LinearLayout) findViewById(R.id.id_seekBarLayout);

        mDurationTextView = (TextView) findViewById(R.id.id_tv_video_edit_duration);

        findViewById(R.id.id_tv_video_edit_confirm).setOnClickListener(this);

        enableDisableButtons();

        info = (TextView) findViewById(R.id.info);

        // The player is built only once, as a muted local player with no ads, controls or gesture
        // views. Its images load through ScrawlerManager, with ic_no_pic as the fallback.
        if (player == null) {
            player = DWInstanceManager.getInstance().createDWInstanceBuilder(this)
                    .setVideoSource("YKVideo")
                    .setVideoUrl(mFilename)
                    .setLocalVideo(true)
                    .setWidth(0)
                    .setHeight(DWViewUtil.getScreenHeight() - DWViewUtil.getStatusBarHeight(this))
                    .setNeedAD(false)
                    .setNeedAfterAD(false)//不播放视频后的广告（会鉴权）
                    .setMuteIconDisplay(false)//不显示静音按钮
                    .setMute(true)//不播放声音
                    .setMuteDisplay(false)
                    .setShowInteractive(false)
                    .hiddenToastView(true)
                    .setNeedScreenButton(false)
                    .hiddenGestureView(true)
                    .hiddenPlayingIcon(true)
                    .setNeedFrontCover(false)
                    .setDWImageAdapter(new IDWImageAdapter() {
                        @Override
                        public void setImage(String uri, ImageView imageview) {
                            ScrawlerManager.requestUrl(uri).defaultImage(R.drawable.ic_no_pic).into(imageview);
                        }

                        @Override
                        public void loadRes(int res, ImageView imageview) {
                            ScrawlerManager.requestRes(res).defaultImage(R.drawable.ic_no_pic).into(imageview);
                        }
                    })
                    .create();
            player.hideController();
            player.hideCloseView();
        }
        videoView.setBackgroundResource(R.color.color_standard_N1_9);
        // The player's view fills videoView and is centred in it.
        videoView.addView(player.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void initEditVideo() {
        boolean longVideo = false;
        int rangeWidth;
        int thumbnailsCount;
        // A video no longer than the cut limit gets exactly ten thumbnails spread over the whole
        // window.
        if (duration <= MAX_CUT_DURATION) { //时间小于10秒
            thumbnailsCount = MAX_COUNT_RANGE;//定位10帧
            rangeWidth = mMaxWidth;//影响单个图片的尺寸
        } else {//大于10秒
            longVideo = true;
            // With a 25000 ms video and a 10000 ms limit, this gives 25 thumbnails. rangeWidth is
            // then 25 thumbnail widths, so the window still shows 10 s and the strip scrolls for
            // the rest.
            thumbnailsCount = (int) (duration * 1.0f / (MAX_CUT_DURATION * 1.0f) * MAX_COUNT_RANGE);
            rangeWidth = mMaxWidth / MAX_COUNT_RANGE * thumbnailsCount;
        }
        int offsetItem = MARGIN;
        // The decoration receives MARGIN and the thumbnail count. The scroll code below treats a
        // scroll distance of -MARGIN as the unscrolled start.
        mRecyclerView.addItemDecoration(new VideoThumbSpacingItemDecoration(offsetItem, thumbnailsCount));

        //init seekBar
        if (longVideo) {
            //大于10秒的截取前10秒
            seekBar = new RangeSeekBar(this, 0L, MAX_CUT_DURATION);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(MAX_CUT_DURATION);
        } else {
            seekBar = new RangeSeekBar(this, 0L, duration);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(duration);
        }
        seekBar.setMin_cut_time(MIN_CUT_DURATION);//设置最小裁剪时间
        seekBar.setNotifyWhileDragging(true);
        seekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        // The seek bar spans only the window (0 to the limit, or 0 to the whole duration), so its
        // values are offsets from the first visible moment.
        seekBarLayout.addView(seekBar);
        Log.d(TAG, "-------thumbnailsCount--->>>>" + thumbnailsCount);
        // Milliseconds per strip pixel. For example, 25000 ms over 25 x 74 = 1850 px gives about
        // 13.5 ms/px. Scrolling uses it to turn pixels into time.
        averageMsPx = duration * 1.0f / rangeWidth * 1.0f;
        Log.d(TAG, "-------rangeWidth--->>>>" + rangeWidth);
        Log.d(TAG, "-------localMedia.getDuration()--->>>>" + duration);
        Log.d(TAG, "-------averageMsPx--->>>>" + averageMsPx);
        //初始化视频画面
        OutPutFileDirPath = VideoUtil.getSaveEditThumbnailDir(this);
        int extractW = mMaxWidth / MAX_COUNT_RANGE;
        int extractH = UIUtils.dp2Px(this,62);
        // Frames from 0 to the full duration are extracted at thumbnail size (62 dp high) into
        // OutPutFileDirPath. mUIHandler is handed to the thread.
        mExtractFrameWorkThread = new ExtractFrameWorkThread(extractW, extractH, mUIHandler, mFilename, OutPutFileDirPath,0L,duration,thumbnailsCount);
        mExtractFrameWorkThread.start();
        leftProgress = 0;
        if (longVideo) {
            rightProgress = MAX_CUT_DURATION;
        } else {
            rightProgress = duration;
        }
        // Pixels per millisecond inside the window. For example, 744 px / 10000 ms = 0.0744 px/ms.
        // The cursor animation uses it.
        averagePxMs = (mMaxWidth * 1.0f / (rightProgress - leftProgress));
        Log.d(TAG, "------averagePxMs----:>>>>>" + averagePxMs);

    }

    /**
     * Holds the activity only weakly, so a queued thumbnail message does not keep a destroyed
     * activity in memory. Messages arriving after collection are dropped.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<VideoEditActivity> mActivity;

        MainHandler(VideoEditActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoEditActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // A message with what 0 carries one VideoEditInfo, which is appended to the thumbnail
            // adapter. Other codes are ignored.
            switch (msg.what) {
                case 0:
                    if (activity.videoEditAdapter != null) {
                        VideoEditInfo info = (VideoEditInfo) msg.obj;
                        activity.videoEditAdapter.addItemVideoInfo(info);
                    }
                    break;
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the activity, so thumbnails are
     * added to the adapter on that thread.
     */
    private final MainHandler mUIHandler = new MainHandler(this);

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.d(TAG, "-------newState:>>>>>" + newState);
            // When scrolling settles, playback restarts from the new leftProgress. It pauses only
            // if the last scroll step passed the touch slop.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                videoStart();
            } else {
                if (isOverScaledTouchSlop) {
                    videoPause();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // This is the strip's absolute pixel offset, not the dx of this one event.
            int scrollX = getScrollXDistance();
            //达不到滾动的距离
            if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                // lastScrollX is not updated here, so small steps add up until their total passes
                // the slop.
                isOverScaledTouchSlop = false;
            } else {
                isOverScaledTouchSlop = true;
                //初始状态,why ? 因为默认的时候有56dp的空白！
                Log.d(TAG, "-------scrollX:>>>>>" + scrollX);
                // -MARGIN means the strip is at its unscrolled start, so the selection is just the
                // seek-bar values.
                if (scrollX == -MARGIN) {
                    scrollPos = 0;
                    leftProgress = seekBar.getSelectedMinValue();
                    rightProgress = seekBar.getSelectedMaxValue();
                } else {
                    videoPause();
                    // MARGIN + scrollX is the distance scrolled from the start. For example, 300
                    // px at 13.5 ms/px moves the window 4050 ms into the video.
                    scrollPos = (long) (averageMsPx * (MARGIN + scrollX));
                    Log.d(TAG, "-------scrollPos:>>>>>" + scrollPos);
                    leftProgress = seekBar.getSelectedMinValue() + scrollPos;
                    rightProgress = seekBar.getSelectedMaxValue() + scrollPos;
                    Log.d(TAG, "-------leftProgress:>>>>>" + leftProgress);
                    // Seeks so the frame shown matches the new left edge while the user scrolls.
                    player.seekTo((int) leftProgress);
                }
                lastScrollX = scrollX;
            }
        }
    };
    private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin,
                                                RangeSeekBar.Thumb pressedThumb) {
            Log.d(TAG, "-----minValue----->>>>>>" + minValue);
            Log.d(TAG, "-----maxValue----->>>>>>" + maxValue);
            // Seek-bar values are relative to the window, and scrollPos turns them into positions
            // in the whole video.
            leftProgress = (minValue + scrollPos);

            rightProgress = (maxValue + scrollPos);
            Log.d(TAG, "-----leftProgress----->>>>>>" + leftProgress);
            Log.d(TAG, "-----rightProgress----->>>>>>" + rightProgress);
            switch (action) {
                // Pressing a thumb stops playback so dragging can scrub freely.
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "-----ACTION_DOWN---->>>>>>");
                    videoPause();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d(TAG, "-----ACTION_MOVE---->>>>>>");
                    // Shows the frame under whichever thumb is being dragged.
                    player.seekTo((int) (pressedThumb == RangeSeekBar.Thumb.MIN ? leftProgress : rightProgress));
                    Time time = new Time();
                    time.set(rightProgress - leftProgress);
                    // Time is used only to print the selected length in ms as %M:%S.
                    mDurationTextView.setText(time.format("%M:%S"));

                    break;
                case MotionEvent.ACTION_UP:
                    Log.d(TAG, "-----ACTION_UP--leftProgress--->>>>>>" + leftProgress);
                    // On release, playback restarts from the new left edge.
                    player.seekTo((int) leftProgress);
                    videoStart();
                    Time time12 = new Time();
                    time12.set(rightProgress - leftProgress);
                    mDurationTextView.setText(time12.format("%M:%S"));
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Assumes every thumbnail has the width of the first visible one. For example, position 3,
     * width 100 and left -40 give 3 x 100 + 40 = 340 px scrolled.
     */
    private int getScrollXDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisiableChildView.getWidth();
        return (position) * itemWidth - firstVisiableChildView.getLeft();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player == null) {
            return;
        }
        // mIsPlaying is left as is, so onResume can resume playback.
        player.pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only if playback was running when the screen paused.
        if (mIsPlaying && player != null) {
            player.playVideo();
        }
    }

    @Override
    public void onDestroy() {
        Log.v("Ringdroid", "EditActivity OnDestroy");
        if (player != null) {
            // The player is paused if needed, then destroyed and cleared.
            if (player.getMediaPlayer() != null && player.getMediaPlayer().isPlaying()) {
                player.pauseVideo();
            }
            player.destroy();
            player = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        }
        // Stops the progress loop and drops queued thumbnail messages, so neither touches the
        // views after destruction. Extracted thumbnails are then deleted.
        handler.removeCallbacks(run);
        mUIHandler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(OutPutFileDirPath)) {
            VideoUtil.deleteFile(new File(OutPutFileDirPath));
        }
        super.onDestroy();
    }

    private void finishOpeningSoundFile() {
        // Clamps the end of the selection to the rounded total length before checking the play
        // position.
        if (rightProgress > duration) {
            rightProgress = duration;
        }
        updateDisplay();
    }

    private synchronized void updateDisplay() {
        if (mIsPlaying) {
            // Pauses once playback has reached or passed the right edge.
            int now = player.getCurrentPosition();
            if (now >= rightProgress) {
                handlePause();
            }
        }
    }

    private void enableDisableButtons() {
        if (mIsPlaying) {
            // The button shows the action a tap would reverse: a pause icon while playing and a
            // play icon otherwise.
            mPlayButton.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            mPlayButton.setImageResource(android.R.drawable.ic_media_play);

        }
    }

    private synchronized void handlePause() {
        // The player is paused only if its media player reports playing. The flag and the icon are
        // reset either way.
        if (player != null && player.getMediaPlayer().isPlaying()) {
            player.pauseVideo();
        }
        mIsPlaying = false;
        enableDisableButtons();
    }

    private synchronized void onPlay(long startPosition) {
        // A second start request is ignored while already playing. This is why videoStart can be
        // called repeatedly.
        if (mIsPlaying) {
            return;
        }

        if (player == null) {
            return;
        }

        try {
            // The flag is set before seeking and starting. Any exception thrown by these calls
            // ends the method silently.
            mIsPlaying = true;

            player.seekTo((int) startPosition);
            player.start();
            player.playVideo();
            updateDisplay();
            enableDisableButtons();
        } catch (Exception e) {
            return;
        }
    }

    private final View.OnClickListener mPlayListener = new View.OnClickListener() {
        public void onClick(View sender) {
            // The play button toggles between the same start and pause paths used by scrolling and
            // dragging.
            if (mIsPlaying) {
                videoPause();
            } else {
                videoStart();
            }
        }
    };


    public void onConfirm(View view) {
        videoPause();
        // The output name is the input path's hashCode, so the same source path always writes to
        // the same file under the video folder.
        final String outputPath = FileUtil.getBaseDir(this, false) + "/video/"+ mFilename.hashCode()+".mp4";
        videoEncode = new VideoEncode();
        videoEncode.setEncoderListener(new VideoEncode.OnEncoderListener() {
            @Override
            public void onStart() {
                showDialogLoading();
            }

            @Override
            public void onStop() {
                dismissDialogLoading();
                Log.e(TAG + " jdoe", "jdoe video deal success: " + outputPath);
                Intent intent = new Intent();
                intent.putExtra("videoPath",outputPath);
                setResult(RESULT_OK, intent);
                VideoEditActivity.this.finish();
            }

            @Override
            public void onFailed(String message) {
                dismissDialogLoading();
                showToastMessage("System error, Please choose another video",Toast.LENGTH_LONG);
            }

            @Override
            public void onProgress(int process) {
            }
        });
        // The size comes from the decoded stream. For 90 or 270 degree rotation, width and height
        // are swapped to match the upright picture.
        int h = player.getMediaPlayer().getVideoHeight();
        int w = player.getMediaPlayer().getVideoWidth();
        if(isVideoRotateRadio(mFilename)){
            // XOR swap: with w=1920 and h=1080, h becomes w^h, w becomes (w^h)^1920 = 1080, and h
            // becomes 1080^(w^h) = 1920.
            h = w ^ h;
            w = h ^ w;
            h = w ^ h;
        }
        // Odd sizes are rounded down to even, for example 721 becomes 720.
        if (w % 2 != 0) {
            w = w - 1;
        }
        if (h % 2 != 0) {
            h = h - 1;
        }
        // Multiplying by 1000 turns the millisecond bounds into microseconds.
        videoEncode.init(mFilename, outputPath, leftProgress * 1000, rightProgress * 1000, w, h, new float[]{1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f});
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_tv_video_edit_confirm){
            onConfirm(v);
        }
    }

    private final Handler handler = new Handler();
    /**
     * Runs every 1000 ms until removed. Because videoStart and videoPause remove it first, at most
     * one chain is pending.
     */
    private final Runnable run = new Runnable() {
        @Override
        public void run() {
            videoProgressUpdate();
            handler.postDelayed(this, 1000);
        }
    };

    private void videoStart() {
        Log.d(TAG, "----videoStart----->>>>>>>");
        // onPlay does nothing if already playing. The cursor animation and the progress loop are
        // still restarted from the current bounds.
        onPlay(leftProgress);
        mIvPosition.clearAnimation();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        anim();
        handler.removeCallbacks(run);
        handler.post(run);
    }

    private void videoProgressUpdate() {
        long cp = player.getCurrentPosition();
        Log.d(TAG, "----onProgressUpdate-cp---->>>>>>>" + cp + " " + rightProgress);
        // Polled once a second, so playback may run up to about 1 s past the right edge before
        // looping back to leftProgress.
        if (cp >= rightProgress) {
            player.seekTo((int) leftProgress);
            mIvPosition.clearAnimation();
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            anim();//无缝连接
        }
    }

    private void videoPause() {
        handlePause();
        handler.removeCallbacks(run);
        Log.d(TAG, "----videoPause----->>>>>>>");
        // The cursor is hidden and frozen while paused. anim shows it again.
        if (mIvPosition.getVisibility() == View.VISIBLE) {
            mIvPosition.setVisibility(View.GONE);
        }
        mIvPosition.clearAnimation();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void anim(){
        Log.d(TAG, "--anim--onProgressUpdate---->>>>>>>" + player.getCurrentPosition());
        if (mIvPosition.getVisibility() == View.GONE) {
            mIvPosition.setVisibility(View.VISIBLE);
        }
        final FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mIvPosition.getLayoutParams();
        // leftProgress - scrollPos is the seek-bar offset again. For example, an offset of 2000 ms
        // x 0.0744 px/ms gives 148 px after MARGIN.
        int start = (int) (MARGIN + (leftProgress - scrollPos) * averagePxMs);
        int end = (int) (MARGIN + (rightProgress - scrollPos) * averagePxMs);
        // The subtraction reduces to rightProgress - leftProgress, so the cursor crosses the
        // selection in the same time playback takes.
        animator = ValueAnimator.ofInt(start, end)
                .setDuration(rightProgress - scrollPos - (leftProgress - scrollPos));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            // The same layout params object is updated and reapplied on each frame, moving the
            // cursor by its left margin.
            layoutParams.leftMargin = value;
            mIvPosition.setLayoutParams(layoutParams);
        });
        animator.start();
    }

    private boolean isVideoRotateRadio(String url){
        // Reads the rotation tag from the file. The retriever is released in finally even if
        // reading throws, and the exception still propagates.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String rotation;
        try {
            retriever.setDataSource(url);
            rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.e(TAG, "retriever release failed", e);
            }
        }
        // Only 90 and 270 count as rotated. A missing tag or 0/180 returns false.
        return TextUtils.equals("90",rotation) || TextUtils.equals("270",rotation);
    }
}
