/*
 * Stand-in for the IJK player (tv.danmaku.ijk.media.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package tv.danmaku.ijk.media.player;

/** A video decoder behind a view. */
public interface IMediaPlayer {
    int getVideoWidth();

    int getVideoHeight();

    /** Length in ms. */
    long getDuration();

    /** Position in ms. */
    long getCurrentPosition();

    void setVolume(float left, float right);

    void setLooping(boolean looping);

    /** Whether it is playing now. */
    default boolean isPlaying() {
        return false;
    }

    interface OnVideoClickListener {
        void onClick(int what, int arg1, int arg2, int playTime, int bufferStartCount, String token);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen);
    }
}
