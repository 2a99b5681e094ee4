/*
 * A player overlay built on CoverImageUIControllerAdapter that shows a play button, a horizontal
 * strip of segment tags, a seek strip, a segment-marked seek bar and a frame preview. Playback
 * callbacks move the seek bar and select the tag whose start time was last passed. Dragging the
 * seek bar enters a seeking mode that hides the tag strip, shows the time and preview frames, and
 * then seeks and restarts playback on release. Tapping a tag seeks to its start, and taps on the
 * controller area toggle play and pause, each logging a tracking event. setVideoSegmentInfo must
 * run before segment matching does anything, and mIsSeeking keeps progress callbacks from moving
 * the thumb during a drag.
 */
package com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter;

import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.sdk.android.mediaplayer.adapter.VideoSeekSegmentAdapter;
import com.alibaba.sdk.android.mediaplayer.adapter.VideoSegmentAdapter;
import com.alibaba.sdk.android.mediaplayer.common.CenterLayoutManager;
import com.alibaba.sdk.android.mediaplayer.common.ItemClickHelper;
import com.alibaba.sdk.android.mediaplayer.common.RecyclerItemCenterDecoration;
import com.alibaba.sdk.android.mediaplayer.common.RoundedCornersOutlineProvider;
import com.alibaba.sdk.android.mediaplayer.model.DXRenderingData;
import com.alibaba.sdk.android.mediaplayer.model.VideoSegmentInfo;
import com.alibaba.sdk.android.mediaplayer.utils.PreDownloadUtil;
import com.alibaba.sdk.android.mediaplayer.view.VideoSegmentMarkSeekBar;
import com.taobao.media.MediaTimeUtils;
import com.taobao.taobaoavsdk.util.VideoThumbnailGetter;

import java.util.HashMap;
import java.util.List;

public class VideoSegmentsUIAdapter extends CoverImageUIControllerAdapter implements View.OnClickListener {
    private final static String TAG = VideoSegmentsUIAdapter.class.getSimpleName() + ".AliSourcingMedia";
    /**
     * Created in setVideoSegmentInfo; while null, matchNormalVideoSegment does nothing.
     */
    private VideoSegmentAdapter mNormalVideoSegmentAdapter;
    private VideoSeekSegmentAdapter mVideoSeekSegmentAdapter;
    /**
     * Last selected index, -1 at first; a scroll happens only when a new match differs from it.
     */
    private int mLastNormalMatchIndex = -1;
    private int mLastSeekMatchIndex = -1;

    private View mIvPlay;
    private RecyclerView mNormalRecyclerView;
    private RecyclerView mSeekRecyclerView;
    private View mLlSeekResponseLayout;
    private View mLlTime;
    private TextView mTvSeekTime;
    private ImageView mIvVideoThumbnail;
    private VideoSegmentMarkSeekBar mSegmentMarkSeekBar;
    private TextView mTvTotalTime;
    private View mFlVideoThumbnailContainer;
    private VideoThumbnailGetter mVideoThumbnailGetter;
    /**
     * True from start to stop of a seek bar drag; onVideoProgress then leaves the thumb where the
     * finger put it, and onVideoPause keeps the play button hidden.
     */
    private boolean mIsSeeking;
    /**
     * Set during a user drag of the tag strip and cleared when scrolling settles, so the slide
     * event is logged once per drag and never for the code's own smoothScrollToPosition.
     */
    private boolean mNormalRecyclerViewPressed;

    @Nullable
    private List<VideoSegmentInfo> mVideoSegmentInfoList;
    @NonNull
    protected final DXRenderingData mRenderingData;

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mIvPlay = findViewById(R.id.iv_play);
        mIvPlay.setOnClickListener(this);
        // Both the play button and the controller area are handled in onClick, which tells them
        // apart by id.
        findViewById(R.id.fl_controller_view).setOnClickListener(this);
        mNormalRecyclerView = findViewById(R.id.recycler_view);
        CenterLayoutManager layoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mNormalRecyclerView.setLayoutManager(layoutManager);
        mNormalRecyclerView.addOnItemTouchListener(new ItemClickHelper(getContext(), new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int position = vh.getAbsoluteAdapterPosition();
                if (null != mVideoSegmentInfoList && position < mVideoSegmentInfoList.size()) {

                    VideoSegmentInfo info = mVideoSegmentInfoList.get(position);
                    IVideoPlayerControl videoPlayerControl = getVideoPlayerControl();
                    if (null != videoPlayerControl) {
                        // Seeks by start time in milliseconds, unlike the fraction passed on seek
                        // bar release.
                        videoPlayerControl.seek(info.getStartTime());
                        videoPlayerControl.start();
                    }

                    // Selects the tapped tag at once rather than waiting for the next progress
                    // callback; with progress equal to its start, matching lands on this tag
                    // unless a later one has the same start.
                    matchNormalVideoSegment(info.getStartTime());
                    Context context = getContext();
                    if (context instanceof UTBaseContext) {
                        HashMap<String, String> args = new HashMap<>();
                        args.put("anchor_key", info.getAnchorKey());
                        if (null != mTrackArgsMap && !mTrackArgsMap.isEmpty()) {
                            // Copied after anchor_key, so an anchor_key entry in mTrackArgsMap
                            // would replace the tag's own value.
                            args.putAll(mTrackArgsMap);
                        }
                        BusinessTrackInterface.getInstance().onClickEvent((UTBaseContext) context, "video_tag_click", null, args, false);
                    }
                }
            }

            @Override
            public void onOtherAreaClick() {

            }
        }));
        // Only marks that a finger dragged the strip. It returns false so the RecyclerView still
        // scrolls and the item click helper still receives the event.
        mNormalRecyclerView.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                    && mNormalRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                mNormalRecyclerViewPressed = true;
            }
            return false;
        });
        mNormalRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.d(TAG, "onScrollStateChanged newState=" + newState + " mNormalRecyclerViewPressed=" + mNormalRecyclerViewPressed);
                // Fires only when a user drag is followed by the scroll settling; idle states
                // after programmatic scrolls are ignored because the flag is false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mNormalRecyclerViewPressed) {
                    LogUtil.d(TAG, "onScrollStateChanged video_tag_slide");
                    Context context = getContext();
                    if (context instanceof UTBaseContext) {
                        BusinessTrackInterface.getInstance().onClickEvent((UTBaseContext) context, "video_tag_slide", null, mTrackArgsMap, false);
                    }
                    //reset state
                    mNormalRecyclerViewPressed = false;
                }
            }
        });
        mSeekRecyclerView = findViewById(R.id.recycler_view_seek);
        CenterLayoutManager seekLayoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mSeekRecyclerView.setLayoutManager(seekLayoutManager);
        RecyclerItemCenterDecoration decoration = new RecyclerItemCenterDecoration();
        mSeekRecyclerView.addItemDecoration(decoration);
        // Consumes every touch so the user cannot scroll or tap the seek strip; it only follows
        // the seek bar through matchSeekVideoSegment.
        mSeekRecyclerView.setOnTouchListener((view, event) -> {
            return true;
        });

        mLlSeekResponseLayout = findViewById(R.id.ll_seek_response_layout);
        mFlVideoThumbnailContainer = findViewById(R.id.fl_video_thumbnail_container);
        mIvVideoThumbnail = findViewById(R.id.iv_video_thumbnail);
        // Outline clipping gives the preview 4dp rounded corners only from Android N up; older
        // devices show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mIvVideoThumbnail.setOutlineProvider(new RoundedCornersOutlineProvider(
                    DensityUtil.dip2px(getContext(), 4)
            ));
            mIvVideoThumbnail.setClipToOutline(true);
        }

        mLlTime = findViewById(R.id.ll_time);
        mTvSeekTime = findViewById(R.id.tv_seek_time);
        mTvTotalTime = findViewById(R.id.tv_seek_total_time);
        mSegmentMarkSeekBar = findViewById(R.id.segment_mark_seek_bar);
        mSegmentMarkSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Subclass hooks run first, before this class changes any views.
                VideoSegmentsUIAdapter.this.onSeekBarProgressChanged(seekBar, progress, fromUser);
                if (fromUser) {
                    if (mLlSeekResponseLayout.getVisibility() == View.VISIBLE) {
                        // The time labels are only refreshed while the seek response layout is
                        // shown, which onStartTrackingTouch turns on.
                        mTvTotalTime.setText(MediaTimeUtils.msStringForTime(seekBar.getMax()));
                        mTvSeekTime.setText(MediaTimeUtils.msStringForTime(progress));
                    }
                    if (mVideoThumbnailGetter != null) {
                        // Requests a frame at the fraction of the bar, e.g. progress 30000 of max
                        // 120000 asks for 0.25.
                        mVideoThumbnailGetter.getVideoFrame((seekBar.getProgress() * 1.0f / seekBar.getMax()));
                    }
                    // Keeps the seek strip on the segment under the finger during the drag.
                    matchSeekVideoSegment(progress);
                }
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                VideoSegmentsUIAdapter.this.onSeekBarStartTrackingTouch(seekBar);
                Context seekContext = getContext();
                // Set before the views change so progress callbacks arriving mid-drag stop
                // overwriting the thumb.
                mIsSeeking = true;
                mNormalRecyclerView.setVisibility(View.GONE);
                mTvSeekTime.setVisibility(View.VISIBLE);
                mLlSeekResponseLayout.setVisibility(View.VISIBLE);
                enableSubtitles(false);
                seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_immersive_seekbar_4dp));
                seekBar.setThumb(getResources().getDrawable(R.drawable.shape_immersive_progress_thumb_circle));
                mFlVideoThumbnailContainer.setVisibility(View.VISIBLE);
                // The background is cleared here and only restored once a preview bitmap arrives,
                // so no empty frame box is shown.
                mFlVideoThumbnailContainer.setBackground(null);
                // The frame getter is made lazily on the first drag, only on devices not flagged
                // as low level and only when a cached file path exists; otherwise drags show no
                // preview. Release paths null it, so the next drag builds a new one.
                if (mVideoThumbnailGetter == null && !NirvanaDevice.isLowLevelDevice()) {
                    String cachePath = PreDownloadUtil.getCachePath(seekContext, mRenderingData.doveVideoInfo);
                    if (cachePath != null) {
                        mVideoThumbnailGetter = new VideoThumbnailGetter(cachePath, bitmap -> {
                            // Posts to the view's queue before touching views, keeping the bitmap
                            // callback off the view code path directly.
                            mIvVideoThumbnail.post(() -> {
                                if (mFlVideoThumbnailContainer.getBackground() == null) {
                                    mFlVideoThumbnailContainer.setBackgroundResource(R.drawable.shape_video_thumbnail_bg_dp_2);
                                }
                                mIvVideoThumbnail.setImageBitmap(bitmap);
                            });
                        });
                    }
                }
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VideoSegmentsUIAdapter.this.onSeekBarStopTrackingTouch(seekBar);
                mIsSeeking = false;
                IVideoPlayerControl videoPlayerControl = getVideoPlayerControl();
                if (null == videoPlayerControl) {
                    LogUtil.w(TAG, "onStopTrackingTouch null == videoPlayerControl");
                } else {
                    // Seeks by fraction of the bar, e.g. progress 60000 of max 120000 seeks to
                    // 0.5.
                    videoPlayerControl.seek(seekBar.getProgress() * 1.0f / seekBar.getMax());
                    videoPlayerControl.start();
                }
                mNormalRecyclerView.setVisibility(View.VISIBLE);
                mLlSeekResponseLayout.setVisibility(View.GONE);
                mFlVideoThumbnailContainer.setVisibility(View.GONE);
                mIvVideoThumbnail.setImageBitmap(null);
                mTvSeekTime.setVisibility(View.GONE);
                enableSubtitles(true);
                seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.layer_list_immersive_seekbar_gray));
                seekBar.setThumb(getResources().getDrawable(R.drawable.shape_immersive_progress_thumb_gray));
                // Selects the tag for the released position without waiting for playback to report
                // it.
                matchNormalVideoSegment(seekBar.getProgress());
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void matchNormalVideoSegment(int progressMs) {
        if (null != mVideoSegmentInfoList && !mVideoSegmentInfoList.isEmpty()) {
            if (null != mNormalVideoSegmentAdapter) {
                int index = -1;
                for (int i = 0; i < mVideoSegmentInfoList.size(); i++) {
                    VideoSegmentInfo config = mVideoSegmentInfoList.get(i);
                    if (progressMs >= config.getStartTime()) {
                        index = i;
                    }
                }
                // before the first segment starts, the first one is selected
                if (index < 0 && progressMs < mVideoSegmentInfoList.get(0).getStartTime()) {
                    index = 0;
                }
                mNormalVideoSegmentAdapter.setSelectedIndex(index);
                // Scrolls and rebinds only when the selection changes and the strip is idle, so
                // playback updates never fight a user scroll or fling.
                if (index >= 0 && mLastNormalMatchIndex != index && mNormalRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    mNormalRecyclerView.smoothScrollToPosition(index);
                    mNormalVideoSegmentAdapter.notifyDataSetChanged();
                }
                // Stored even when the scroll was skipped, so a change that arrived mid-scroll is
                // not scrolled to later unless the match changes again.
                mLastNormalMatchIndex = index;
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void matchSeekVideoSegment(int progressMs) {
        if (null != mVideoSegmentInfoList && !mVideoSegmentInfoList.isEmpty()) {
            if (null != mVideoSeekSegmentAdapter) {
                int index = -1;
                for (int i = 0; i < mVideoSegmentInfoList.size(); i++) {
                    VideoSegmentInfo config = mVideoSegmentInfoList.get(i);
                    if (progressMs >= config.getStartTime()) {
                        index = i;
                    }
                }
                // before the first segment starts, the first one is selected
                if (index < 0 && progressMs < mVideoSegmentInfoList.get(0).getStartTime()) {
                    index = 0;
                }

                mVideoSeekSegmentAdapter.setSelectedIndex(index);
                if (index >= 0) {
                    if (mLastSeekMatchIndex != index) {
                        int finalIndex = index;
                        // Defers the scroll and rebind to a later pass of the message queue
                        // instead of running inside the seek bar callback.
                        post(() -> {
                            mSeekRecyclerView.smoothScrollToPosition(finalIndex);
                            mVideoSeekSegmentAdapter.notifyDataSetChanged();
                        });
                    }
                }
                mLastSeekMatchIndex = index;
            }
        }
    }

    public VideoSegmentsUIAdapter(Context context, @NonNull DXRenderingData renderingData) {
        super(context);
        mRenderingData = renderingData;
        // Inflated with this view as parent for layout params but attached by addView.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_video_segments_ui_adapter, this, false));
        initView();
    }

    /**
     * Empty hook for subclasses, called at the start of the matching seek bar listener method; the
     * same holds for the next two.
     */
    public void onSeekBarProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    public void onSeekBarStartTrackingTouch(SeekBar seekBar) {

    }

    public void onSeekBarStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        IVideoPlayerControl videoPlayerControl = getVideoPlayerControl();
        if (null == videoPlayerControl) {
            LogUtil.w(TAG, "onClick null == videoPlayerControl");
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_play) {
            if (!videoPlayerControl.isPlaying()) {
                Context context = getContext();
                if (context instanceof UTBaseContext) {
                    BusinessTrackInterface.getInstance().onClickEvent((UTBaseContext) context, "click_unpause", null, mTrackArgsMap, false);
                } else {
                    LogUtil.e(TAG, "!(context instanceof UTBaseContext)");
                }
                videoPlayerControl.start();
            }
        } else if (id == R.id.fl_controller_view) {
            if (videoPlayerControl.isPlaying()) {
                videoPlayerControl.pause();

                Context context = getContext();
                if (context instanceof UTBaseContext) {
                    BusinessTrackInterface.getInstance().onClickEvent((UTBaseContext) context, "click_pause", null, mTrackArgsMap, false);
                } else {
                    LogUtil.e(TAG, "!(context instanceof UTBaseContext)");
                    return;
                }
            } else {
                videoPlayerControl.start();

                Context context = getContext();
                if (context instanceof UTBaseContext) {
                    BusinessTrackInterface.getInstance().onClickEvent((UTBaseContext) context, "click_unpause", null, mTrackArgsMap, false);
                } else {
                    LogUtil.e(TAG, "!(context instanceof UTBaseContext)");
                    return;
                }
            }
        }
    }

    @Override
    public void onMediaRecycled() {
        // Resets the bar and releases the frame getter, so the next drag builds a fresh one.
        super.onMediaRecycled();
        mSegmentMarkSeekBar.setProgress(0);
        if (mVideoThumbnailGetter != null) {
            mVideoThumbnailGetter.release();
            mVideoThumbnailGetter = null;
        }
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        // A pause caused by dragging does not bring up the play button.
        if (!mIsSeeking) {
            mIvPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVideoPlay() {
        super.onVideoPlay();
        mIvPlay.setVisibility(View.GONE);
    }

    @Override
    public void onVideoProgress(int position, int duration, float percent) {
        super.onVideoProgress(position, duration, percent);
        // Non-positive durations are ignored so the bar's max never becomes 0, since the drag and
        // release code divides progress by it.
        if (duration <= 0) {
            return;
        }
        // Max follows duration, so bar progress is in the same units as the positions compared
        // with segment start times.
        if (mSegmentMarkSeekBar.getMax() != duration) {
            mSegmentMarkSeekBar.setMax(duration);
        }
        if (!mIsSeeking) {
            mSegmentMarkSeekBar.setProgress(position);
        }
        // Matching runs even during a drag, keeping the hidden tag strip in step for when it
        // reappears.
        matchNormalVideoSegment(position);
    }

    @Override
    public void onVideoRelease() {
        super.onVideoRelease();
        mSegmentMarkSeekBar.setProgress(0);
        if (mVideoThumbnailGetter != null) {
            mVideoThumbnailGetter.release();
            mVideoThumbnailGetter = null;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        // Only positive sizes are forwarded because setVideoSize divides by width or height.
        if (width > 0 && height > 0) {
            setVideoSize(width, height);
        }
    }

    @Override
    public void onVideoStart() {
        super.onVideoStart();
        mIvPlay.setVisibility(View.GONE);
    }

    /**
     * Each call builds new adapters for a non-empty list. A null or empty list detaches both
     * adapters, hides the seek strip and gives the time row 10dp top padding. The old adapter
     * fields stay set, but matching stops at the empty-list check first.
     */
    public void setVideoSegmentInfo(@Nullable List<VideoSegmentInfo> videoSegmentInfoList) {
        mVideoSegmentInfoList = videoSegmentInfoList;
        mSegmentMarkSeekBar.setVideoSegmentInfo(mVideoSegmentInfoList);
        if (null != mVideoSegmentInfoList && !mVideoSegmentInfoList.isEmpty()) {
            mNormalVideoSegmentAdapter = new VideoSegmentAdapter(getContext(), videoSegmentInfoList, mTrackArgsMap);
            mNormalRecyclerView.setAdapter(mNormalVideoSegmentAdapter);

            mLlTime.setPaddingRelative(0, 0, 0, 0);
            mSeekRecyclerView.setVisibility(View.VISIBLE);

            mVideoSeekSegmentAdapter = new VideoSeekSegmentAdapter(mVideoSegmentInfoList, mTrackArgsMap);
            mSeekRecyclerView.setAdapter(mVideoSeekSegmentAdapter);
        } else {
            mNormalRecyclerView.setAdapter(null);
            mSeekRecyclerView.setAdapter(null);

            mSeekRecyclerView.setVisibility(View.GONE);
            mLlTime.setPaddingRelative(0, DensityUtil.dip2px(getContext(), 10), 0, 0);
        }
        // Resets selection to position 0, which selects the first tag.
        matchNormalVideoSegment(0);
    }

    /**
     * Sizes the preview box so its longer side equals video_thumbnail_size, keeping the video's
     * aspect. With a 120px size, 1920x1080 gives 120x67 and 720x1280 gives 67x120.
     */
    public void setVideoSize(int width, int height) {
        ViewGroup.LayoutParams params = mFlVideoThumbnailContainer.getLayoutParams();
        if (null == params) {
            return;
        }
        if (width > 0 && height > 0) {
            if (width > height) {
                params.width = (int) getResources().getDimension(R.dimen.video_thumbnail_size);
                params.height = (int) (params.width * 1.0f * height / width);
            } else {
                params.height = (int) getResources().getDimension(R.dimen.video_thumbnail_size);
                params.width = (int) (params.height * 1.0f * width / height);
            }
            mFlVideoThumbnailContainer.setLayoutParams(params);
        }
    }
}
