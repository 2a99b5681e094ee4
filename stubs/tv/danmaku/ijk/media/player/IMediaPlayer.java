/*
 * Stand-in for the IJK player (tv.danmaku.ijk.media.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package tv.danmaku.ijk.media.player;

public class IMediaPlayer {
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public Object getDuration() {
        return null;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void setVolume(float p0, float p1) {
    }

    public interface OnVideoClickListener {
    }

    public interface OnVideoSizeChangedListener {
    }
}
