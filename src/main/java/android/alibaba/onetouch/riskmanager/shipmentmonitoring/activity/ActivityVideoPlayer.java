/*
 * The paths of the video and its first frame arrive as string extras beside the config.
 * initBodyControl shows the frame, gives the video view its path, and starts playback once
 * prepared; the frame shows again when playback ends. onClick builds the result from the intent's
 * extras only, and onDestroy stops playback.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.File;

/**
 * Shows a recorded video for review, its first frame until it plays. "Use" answers RESULT_USE
 * with the config pointing at the reviewed video and frame; "Retake" answers RESULT_RETAKE with
 * the config as given; both under the extra "video_result". Back answers nothing (cancelled).
 */
public class ActivityVideoPlayer extends ActivityParentSecondary implements View.OnClickListener {

    public static final String _VIDEO_CONFIG = "video_config";
    public static final String _VIDEO_FILE = "video_file";
    public static final String _FIRST_FRAME_FILE = "first_frame_file";
    public static final String _VIDEO_RESULT = "video_result";
    /**
     * Callers match the result against these two codes instead of RESULT_OK.
     */
    public static final int RESULT_USE = 280;
    public static final int RESULT_RETAKE = 299;

    private VideoView mVideoView;
    private ImageView mFirstFrameIv;

    /** Reviews the video and first frame that the config points at. */
    public static void start(Activity activity, VideoCaptureConfig config, int requestCode) {
        // Reads both paths from the config, so a null config throws here. The other overload takes
        // paths that can differ from the config's own.
        start(activity, config, config.getOutPutPath(), config.getFirstFramePath(), requestCode);
    }

    /** Reviews the given video and first frame; the config keeps the capture's settings. */
    public static void start(Activity activity, VideoCaptureConfig config, String videoFile, String firstFrameFile, int requestCode) {
        Intent intent = new Intent(activity, ActivityVideoPlayer.class);
        intent.putExtra(_VIDEO_CONFIG, config);
        intent.putExtra(_VIDEO_FILE, videoFile);
        intent.putExtra(_FIRST_FRAME_FILE, firstFrameFile);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_shipment_video_player;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.title_shipment_video_player);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mVideoView = findViewById(R.id.video_player_vv);
        mFirstFrameIv = findViewById(R.id.video_player_first_frame_iv);
        findViewById(R.id.video_player_use_tv).setOnClickListener(this);
        findViewById(R.id.video_player_retake_tv).setOnClickListener(this);

        // A missing path or one that is not a file is skipped, and the image view stays as laid
        // out.
        String firstFrame = getIntent().getStringExtra(_FIRST_FRAME_FILE);
        if (!TextUtils.isEmpty(firstFrame) && new File(firstFrame).isFile()) {
            mFirstFrameIv.setImageBitmap(BitmapFactory.decodeFile(firstFrame));
        }
        String video = getIntent().getStringExtra(_VIDEO_FILE);
        // Without a video file the view is never given a path, so only the frame, if any, shows.
        if (!TextUtils.isEmpty(video) && new File(video).isFile()) {
            // Set before setVideoPath, so they are in place when preparation finishes.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The still frame stays in view until the video is ready to play.
                    mFirstFrameIv.setVisibility(View.GONE);
                    mVideoView.start();
                }
            });
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback ends, the first frame covers the video again.
                    mFirstFrameIv.setVisibility(View.VISIBLE);
                }
            });
            mVideoView.setVideoPath(video);
        }
    }

    @Override
    public void onClick(View v) {
        // A missing config calls finishActivity with no setResult.
        VideoCaptureConfig config = getIntent().getParcelableExtra(_VIDEO_CONFIG);
        if (config == null) {
            finishActivity();
            return;
        }
        // A click on any other view sets no result and leaves the page open.
        if (v.getId() == R.id.video_player_use_tv) {
            // Rebuilds the config around the reviewed paths, which differ from the config's paths
            // when the second start overload was used. Every other field is copied by hand, so a
            // field added to VideoCaptureConfig is lost on Use unless it is copied here too.
            VideoCaptureConfig reviewed = new VideoCaptureConfig(config.duration, config.maxLength, config.frameMaxLength,
                    getIntent().getStringExtra(_VIDEO_FILE), getIntent().getStringExtra(_FIRST_FRAME_FILE));
            reviewed.encryptType = config.encryptType;
            reviewed.encryptCode = config.encryptCode;
            reviewed.firstFrameEncryptType = config.firstFrameEncryptType;
            reviewed.firstFrameEnryptCode = config.firstFrameEnryptCode;
            reviewed.longitude = config.longitude;
            reviewed.latitude = config.latitude;
            reviewed.address = config.address;
            // The same Bundle object is referred to, not a copy.
            reviewed.extras = config.extras;
            setResult(RESULT_USE, new Intent().putExtra(_VIDEO_RESULT, reviewed));
            finishActivity();
        } else if (v.getId() == R.id.video_player_retake_tv) {
            // Retake returns the config as given, with its original paths.
            setResult(RESULT_RETAKE, new Intent().putExtra(_VIDEO_RESULT, config));
            finishActivity();
        }
    }

    @Override
    public void onDestroy() {
        // Covers a destroy that comes before initBodyControl set the view.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
