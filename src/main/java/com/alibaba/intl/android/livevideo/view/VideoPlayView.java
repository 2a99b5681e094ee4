/*
 * Wraps an AliVcMediaPlayer in a FrameLayout that stacks a cover view (loadable image plus play
 * indicator) and a lazily created SurfaceView, both sized to the video's aspect ratio inside the
 * screen. The first play call builds the SurfaceView, and its surfaceCreated callback creates the
 * player through startToPlay, which registers listeners and then prepares the URL; once the
 * surface exists, play goes straight to startToPlay. The completion flag decides whether the next
 * prepare also starts playback or only prepares and shows the cover again. isPrepareAndPlay
 * records which path was taken, so the video is revealed either in onPrepared or by the continue
 * methods. Player events are relayed through MediaPlayerListener, and onDestroy stops the player,
 * detaches its listeners and clears the children.
 */
package com.alibaba.intl.android.livevideo.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.android.intl.media.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alivc.player.AccessKey;
import com.alivc.player.AccessKeyCallback;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.alivc.player.VideoAdjust;

import java.lang.reflect.Field;

public class VideoPlayView extends FrameLayout implements View.OnClickListener, View.OnLayoutChangeListener {
    private static final String TAG = "Live";
    /**
     * Supplies the WindowManager for screen metrics; while it is null, refreshSize does nothing
     * and video size reports are dropped, and stop clears it.
     */
    private ContextHelper mContextHelper;
    private String mVideoUrl;
    private SurfaceView mSurfaceView;
    private LoadableImageView mLoadableImageView;
    private View mPlayV;
    private View mFirstFrameV;
    private AliVcMediaPlayer mPlayer;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayerListener mMediaPlayerListener;
    /**
     * Set by surfaceCreated and read by play to choose between starting at once and building the
     * surface first.
     */
    private boolean mSurfaceCreated = false;
    /**
     * Keeps the view tree and SDK registration to a single run even though every constructor calls
     * init.
     */
    private boolean mIsInited = false;

    private SurfaceHolder.Callback mSurfaceHolderCb = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceCreated = true;
            // 设置surface的类型
            holder.setType(2);
            // 设置常亮
            holder.setKeepScreenOn(true);
            // When a player already exists, the new surface is bound to it before preparing again;
            // otherwise startToPlay creates the player against mSurfaceView and prepares.
            if (mPlayer != null) {
                mPlayer.setSurfaceView(mSurfaceView);
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                prepareAndPlay();
            } else {
                startToPlay();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mPlayer != null) {

                // Fixes the buffer to the new surface size and tells the player so it rescales the
                // picture to fit.
                holder.setFixedSize(width, height);
                // 重新设置视频画面宽高
                mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                mPlayer.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Only the player's hold on the surface is released; the player itself survives, so a
            // later surfaceCreated can rebind it.
            if (mPlayer != null) {
                mPlayer.releaseVideoSurface();
            }
        }
    };
    /**
     * Set when playback finishes and cleared by hardContinuePlay or by playing a different URL;
     * while true, prepareAndPlay only prepares and continuePlay will not restart the video.
     */
    private boolean mCurrentVideoCompleted = false;
    /**
     * Stays -1 only until init, which sets a default 800x600 size used for layout until the player
     * reports the real size.
     */
    private int mVideoWidth = -1;
    private int mVideoHeight = -1;
    boolean mPrepared = false;
    /**
     * True when the last prepare also starts playback, in which case onPrepared reveals the
     * surface; false when it only prepared, so callers that then call play must reveal the surface
     * themselves.
     */
    boolean isPrepareAndPlay = true;

    public VideoPlayView(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public AliVcMediaPlayer getPlayer() {
        return mPlayer;
    }

    private void init(Context context) {
        if (!mIsInited) {
            mIsInited = true;
            mVideoWidth = 800;
            mVideoHeight = 600;
            // Registers the player SDK with the application context and the access key callback
            // each time a view instance is initialised.
            AliVcMediaPlayer.init(context.getApplicationContext(), "", new VideoAccessKeyCallback());

            // Inflated without attaching and then added, so mFirstFrameV is the layout root and
            // the findViewById calls below search inside it.
            mFirstFrameV = LayoutInflater.from(getContext()).inflate(R.layout.item_video_view, this, false);
            addView(mFirstFrameV);
            mFirstFrameV.setOnClickListener(this);

            mLoadableImageView = (LoadableImageView) findViewById(R.id.image_loadable_image_view_item_video_view);
            mLoadableImageView.setMaxRequiredHeight(-1);
            mLoadableImageView.setMaxRequiredWidth(-1);
            mPlayV = findViewById(R.id.play_v_view_item_video_view);
        }
    }

    public View getPlayV() {
        return mPlayV;
    }


    /**
     * A listener set after the player already exists is told about the player immediately, so it
     * still receives onMediaPlayerCreated.
     */
    public void setMediaPlayerListener(MediaPlayerListener mediaPlayerListener) {
        mMediaPlayerListener = mediaPlayerListener;
        if (mPlayer != null) {
            mMediaPlayerListener.onMediaPlayerCreated(this);
        }
    }

    /**
     * Returns -1 while no player exists, and getDuration does the same.
     */
    public int getCurrentPosition() {
        return mPlayer == null ? -1 : mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayer == null ? -1 : mPlayer.getDuration();
    }

    public void seekTo(int progress) {
        if (mPlayer != null) {
            mPlayer.seekTo(progress);
        }
    }

    public void setStopedListener(MediaPlayer.MediaPlayerStopedListener listener) {
        if (mPlayer != null) {
            mPlayer.setStopedListener(listener);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-lays out the surface and cover against the new screen dimensions, for example after a
        // rotation.
        refreshSize();
    }

    /**
     * Reveals the video by making the surface background transparent, hiding the cover and raising
     * the surface; it does nothing before the surface exists.
     */
    private void onMediaPlayer() {
        if (mSurfaceView != null) {
            mSurfaceView.setBackgroundResource(android.R.color.transparent);
            mFirstFrameV.setVisibility(INVISIBLE);
            mSurfaceView.bringToFront();
        }
    }

    /**
     * Reverses onMediaPlayer by giving the surface a solid background and raising the visible
     * cover above it.
     */
    private void onMediaUnShown() {
        if (mSurfaceView != null) {
            mSurfaceView.setBackgroundResource(R.color.color_standard_N1_9);
            mFirstFrameV.setVisibility(VISIBLE);
            mFirstFrameV.bringToFront();
        }
    }

    /**
     * Unlike continuePlay, this clears the completed flag first, so the same URL resumes even
     * after it finished; with no player or a different URL it falls through to play.
     */
    public void hardContinuePlay(String videoUrl) {
        mCurrentVideoCompleted = false;

        if (mPlayer != null && TextUtils.equals(mVideoUrl, videoUrl)) {
            // 已经是同一个视频
            if (!mPlayer.isPlaying()) {
                mPlayer.play();

                // After a prepare-only, onPrepared did not reveal the surface, so it is revealed
                // here once playback starts.
                if (!isPrepareAndPlay) {
                    onMediaPlayer();
                }
            }
        } else {
            play(videoUrl);
        }
    }

    /**
     * For the same URL after completion it does nothing and leaves the cover shown; with no player
     * or a different URL it calls play.
     */
    public void continuePlay(String videoUrl) {
        if (mPlayer == null || !TextUtils.equals(mVideoUrl, videoUrl)) {
            play(videoUrl);
        } else if (!mPlayer.isPlaying() && !mCurrentVideoCompleted) {
            // 播放器不是播放中
            mPlayer.play();
            if (!isPrepareAndPlay) {
                onMediaPlayer();
            }
        }
    }

    public boolean isPlaying() {
        return mPlayer == null ? false : mPlayer.isPlaying();
    }

    /**
     * Builds the surface only once. Playback then begins in surfaceCreated, which reads the
     * mVideoUrl that play has already stored.
     */
    private void initSurfaceViewAndPlay() {
        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceView(getContext());
            mSurfaceView.setZOrderOnTop(true);
            onMediaUnShown();
            mSurfaceView.setOnClickListener(this);
            addView(mSurfaceView);
            mSurfaceView.setZOrderOnTop(false);
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(mSurfaceHolderCb);

            // Resets to the default size so refreshSize gives the new surface and cover a 4:3 box
            // (800/600) until the player reports the real size.
            mVideoWidth = 800;
            mVideoHeight = 600;
            refreshSize();
        }
    }

    /**
     * A new URL clears the completed flag so it autoplays; replaying the same finished URL keeps
     * the flag, so it is only prepared.
     */
    public void play(String videoUrl) {
        if (!TextUtils.equals(videoUrl, mVideoUrl)) {
            mCurrentVideoCompleted = false;
        }
        mVideoUrl = videoUrl;
        if (mSurfaceCreated) {
            startToPlay();

            if (!isPrepareAndPlay) {
                onMediaPlayer();
            }
        } else {
            initSurfaceViewAndPlay();
        }
    }

    public void loadImage(String imageUrl) {
        mLoadableImageView.load(imageUrl);
    }

    public void setContextHelper(ContextHelper contextHelper) {
        mContextHelper = contextHelper;
    }

    /**
     * Creates the player once, bound to the current surface with all listeners registered; every
     * call then prepares mVideoUrl. mSurfaceView must already exist, and the method always returns
     * true.
     */
    private boolean startToPlay() {
        if (mPlayer == null) {
            // 创建player对象并用surfaceView进行初始化
            mPlayer = new AliVcMediaPlayer(getContext(), mSurfaceView);
            mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
                @Override
                public void onPrepared() {
                    if (isPrepareAndPlay) {
                        onMediaPlayer();
                    }
                    if (mMediaPlayerListener != null) {
                        mMediaPlayerListener.onMediaPlayerPrepared(VideoPlayView.this);
                    }
                }
            });
            mPlayer.setInfoListener(new MediaPlayer.MediaPlayerInfoListener() {
                @Override
                public void onInfo(int what, int extra) {
                    if (what == 3) {// 开始渲染画面
                        if (mMediaPlayerListener != null) {
                            mMediaPlayerListener.onMediaPlayerRenderingStart(VideoPlayView.this);
                        }
                    }
                }
            });
            mPlayer.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
                @Override
                public void onSeekCompleted() {

                }
            });
            mPlayer.setErrorListener(new VideoErrorListener());
            mPlayer.setCompletedListener(new VideoCompletedListener());


            mPlayer.setDefaultDecoder(0);
            mPlayer.setVideoSizeChangeListener(new MediaPlayer.MediaPlayerVideoSizeChangeListener() {
                @Override
                public void onVideoSizeChange(int width, int height) {
                    // Zero sizes are ignored, which keeps refreshSize from dividing by a zero
                    // height or width; without a ContextHelper the reported size is not stored
                    // either.
                    if (width != 0 && height != 0 && mContextHelper != null) {
                        mVideoWidth = width;
                        mVideoHeight = height;
                        refreshSize();
                    }
                }
            });

            // 关闭native log
            mPlayer.disableNativeLog();

            if (mMediaPlayerListener != null) {
                mMediaPlayerListener.onMediaPlayerCreated(this);
            }
        }
        prepareAndPlay();
        return true;
    }

    /**
     * Fits the video box to the screen while keeping the aspect ratio and centres it with equal
     * margins. For example, a 1080x1920 screen and 800x600 video take the else branch: height
     * 600*1080/800 = 810 and margin (1920-810)/2 = 555. A 1920x1080 screen gives width
     * 800*1080/600 = 1440 and margin 240.
     */
    public void refreshSize() {
        if (mContextHelper != null) {
            DisplayMetrics dm = new DisplayMetrics();
            mContextHelper.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // The ratios are compared as doubles so integer division does not truncate them; the
            // pixel sizes below multiply before dividing for the same reason.
            if (screenWidth * 1.0 / screenHeight > mVideoWidth * 1.0 / mVideoHeight) {
                // 高度与屏幕一样，宽度按视频比例计算
                int realWidth = mVideoWidth * screenHeight / mVideoHeight;
                int margin = (screenWidth - realWidth) / 2;

                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(realWidth, screenHeight);
                fl.setMargins(margin, 0, margin, 0);
                // The listener learns the new size and screen size before the layout params are
                // applied to the views.
                if (mMediaPlayerListener != null) {
                    mMediaPlayerListener.onMediaPlayerSurfaceViewSizeChanged(this, fl.width, fl.height, screenWidth, screenHeight);
                }

                if (mSurfaceView != null) {
                    mSurfaceView.setLayoutParams(fl);
                }
                if (mFirstFrameV != null) {
                    mFirstFrameV.setLayoutParams(fl);
                }
            } else {
                // 宽度与屏幕一样，高度按视频比例计算
                int realHeight = mVideoHeight * screenWidth / mVideoWidth;
                int margin = (screenHeight - realHeight) / 2;

                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(screenWidth, realHeight);
                fl.setMargins(0, margin, 0, margin);
                if (mMediaPlayerListener != null) {
                    mMediaPlayerListener.onMediaPlayerSurfaceViewSizeChanged(this, fl.width, fl.height, screenWidth, screenHeight);
                }
                if (mSurfaceView != null) {
                    mSurfaceView.setLayoutParams(fl);
                }
                if (mFirstFrameV != null) {
                    mFirstFrameV.setLayoutParams(fl);
                }
            }
        }
    }

    /**
     * Needs a non-null mPlayer, which both callers ensure. An unfinished video is prepared and
     * started, and the surface is revealed in onPrepared; a finished one shows the cover again and
     * is only prepared.
     */
    private void prepareAndPlay() {
        if (!mCurrentVideoCompleted) {
            isPrepareAndPlay = true;
            mPlayer.prepareAndPlay(mVideoUrl);
            if (mMediaPlayerListener != null) {
                mMediaPlayerListener.onMediaPlayerPrepareAndStart(this, mVideoUrl);
            }
        } else {
            isPrepareAndPlay = false;
            onMediaUnShown();
            mPlayer.prepareToPlay(mVideoUrl);
            if (mMediaPlayerListener != null) {
                mMediaPlayerListener.onMediaPlayerPrepareToPlaytSart(this, mVideoUrl);
            }
        }
    }

    /**
     * Stops playback, then detaches the ContextHelper and each player listener so no further
     * callbacks reach this view. The reflective cleanup runs next, and any exception from it is
     * printed and ignored. Dropping mPlayer makes the next startToPlay build a new player.
     */
    private void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            setStopedListener(null);
            setContextHelper(null);
            mPlayer.setCompletedListener(null);
            mPlayer.setSeekCompleteListener(null);
            mPlayer.setErrorListener(null);
            mPlayer.setInfoListener(null);
            mPlayer.setPreparedListener(null);
            mPlayer.setBufferingUpdateListener(null);
            mPlayer.setVideoSizeChangeListener(null);

            try {
                cleanAlivcMediaPlayerLeak(mPlayer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer = null;
        }
    }

    /**
     * Uses reflection to null the player's mVA field, the mContext field of the VideoAdjust it
     * held, and the player's mSurfaceView field. A missing field or a null mVA throws, and stop
     * catches the exception.
     */
    private void cleanAlivcMediaPlayerLeak(AliVcMediaPlayer player) throws NoSuchFieldException, IllegalAccessException {
        if (player != null) {
            Field contextFiled = AliVcMediaPlayer.class.getDeclaredField("mVA"); // 得到属性
            contextFiled.setAccessible(true);
            VideoAdjust videoAdjust = (VideoAdjust) contextFiled.get(player); // 得到AliVcMediaPlayer实例中的属性的对象
            contextFiled.set(player, null);

            contextFiled = VideoAdjust.class.getDeclaredField("mContext"); // 得到属性
            contextFiled.setAccessible(true);
            contextFiled.set(videoAdjust, null);


            contextFiled = AliVcMediaPlayer.class.getDeclaredField("mSurfaceView"); // 得到属性
            contextFiled.setAccessible(true);
            contextFiled.set(player, null);
        }
    }

    /**
     * Resumes whenever a player exists and is not playing, without checking the completed flag.
     */
    protected void onResume() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.play();
        }
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Stops the player if one exists and then removes every child, including the cover and the
     * surface.
     */
    protected void onDestroy() {
        if (mPlayer != null) {
            stop();
        }
        removeAllViews();
    }

    /**
     * Clearing the URL makes the next continuePlay or hardContinuePlay take the full play path
     * even for the same address.
     */
    public void resetUrl() {
        mVideoUrl = null;
    }

    /**
     * Resets only the player; the URL, the completed flag and the view state are left as they are.
     */
    public void reset() {
        if (mPlayer != null) {
            mPlayer.reset();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    @Override
    public void onClick(View v) {
        // Only surface clicks are dispatched; the cover is registered in init as well, but its
        // clicks fall through here.
        if (v != null) {
            if (v == mSurfaceView) {
                onSurfaceViewClick();
            }
        }
    }

    /**
     * An empty hook called for surface clicks; a subclass can override it to react to taps.
     */
    public void onSurfaceViewClick() {

    }

    /**
     * Supplies the access key that the SDK registration in init asks for.
     */
    public static class VideoAccessKeyCallback implements AccessKeyCallback {

        @Override
        public AccessKey getAccessToken() {
            return new AccessKey("", "");
        }

    }

    /**
     * Of its methods, only getWindowManager is called in this class, by refreshSize.
     */
    public interface ContextHelper {
        void setRequestedOrientation(int orientation);

        int getRequestedOrientation();

        WindowManager getWindowManager();
    }

    /**
     * Shows a short toast for each error code. 501, -1001 and any unlisted code share the
     * unknown-error message, and playback state is not changed here.
     */
    class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        private VideoErrorListener() {
        }

        @Override
        public void onError(int errorCode, int extra) {
            switch (errorCode) {
                case -1001:
                    Toast.makeText(getContext(), R.string.media_player_error_unknown, Toast.LENGTH_SHORT).show();
                    break;

                case -1002:
                    Toast.makeText(getContext(), R.string.media_player_error_unsupported, Toast.LENGTH_SHORT).show();
                    break;

                case -1003:
                    Toast.makeText(getContext(), R.string.media_player_error_time_out, Toast.LENGTH_SHORT).show();
                    break;

                case 400:
                    // 非法状态错误
                    Toast.makeText(getContext(), R.string.media_player_error_illegal_status, Toast.LENGTH_SHORT).show();
                    break;

                case 401:
                    // 网络错误
                    Toast.makeText(getContext(), R.string.media_player_error_no_network, Toast.LENGTH_SHORT).show();
                    break;

                case 501:
                    Toast.makeText(getContext(), R.string.media_player_error_unknown, Toast.LENGTH_SHORT).show();
                    break;

                case 504:
                    // 无效的输入文件
                    Toast.makeText(getContext(), R.string.media_player_error_invalid_input_file, Toast.LENGTH_SHORT).show();
                    break;

                case 505:
                    // 系统不支持的编码
                    Toast.makeText(getContext(), R.string.media_player_error_no_supported_code, Toast.LENGTH_SHORT).show();
                    break;

                case 509:
                    // 鉴权失败
                    Toast.makeText(getContext(), R.string.media_player_error_no_auth, Toast.LENGTH_SHORT).show();
                    break;

                case 510:
                    // 读数据错误
                    Toast.makeText(getContext(), R.string.media_player_error_error_read, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    Toast.makeText(getContext(), R.string.media_player_error_unknown, Toast.LENGTH_SHORT).show();
            }
        }
    }

    class VideoCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        private VideoCompletedListener() {
        }

        @Override
        public void onCompleted() {
            // 播放完成时调用
            onMediaUnShown();
            mCurrentVideoCompleted = true;
            if (mMediaPlayerListener != null) {
                mMediaPlayerListener.onMediaPlayerCompleted(VideoPlayView.this);
            }
        }
    }

    /**
     * onMediaPlayerCreated can come from startToPlay or from setMediaPlayerListener when the
     * player already exists. Exactly one of the two prepare callbacks follows each prepareAndPlay.
     */
    public interface MediaPlayerListener {
        void onMediaPlayerSurfaceViewSizeChanged(VideoPlayView videoPlayView, int width, int height, int screenWidth, int screenHeight);

        void onMediaPlayerCreated(VideoPlayView videoPlayView);

        void onMediaPlayerPrepared(VideoPlayView videoPlayView);

        void onMediaPlayerPrepareAndStart(VideoPlayView videoPlayView, String url);

        void onMediaPlayerPrepareToPlaytSart(VideoPlayView videoPlayView, String url);

        void onMediaPlayerRenderingStart(VideoPlayView videoPlayView);

        void onMediaPlayerCompleted(VideoPlayView videoPlayView);
    }
}
