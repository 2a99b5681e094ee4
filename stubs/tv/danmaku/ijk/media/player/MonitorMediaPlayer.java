/*
 * Stand-in for the IJK player (tv.danmaku.ijk.media.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package tv.danmaku.ijk.media.player;

/**
 * A player that keeps figures of its run. This stand-in decodes nothing: sizes, length and
 * position stay 0 until a subclass sets them.
 */
public abstract class MonitorMediaPlayer implements IMediaPlayer {
    /** When the first frame was shown, in ms since boot; 0 before. */
    public long mUserFirstRenderTime;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected long mDuration;
    protected long mCurrentPosition;
    protected float mVolume = 1.0f;
    protected boolean mLooping;
    private long mTotalPlayTime;

    /** Time spent playing, in ms. */
    public long getTotalPlayTime() {
        return mTotalPlayTime;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public void setVolume(float left, float right) {
        mVolume = Math.max(left, right);
    }

    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
    }
}
