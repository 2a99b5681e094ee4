/*
 * Stand-in for the IJK player (tv.danmaku.ijk.media.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package tv.danmaku.ijk.media.player;

public class TaobaoMediaPlayer {
    public static void loadLibrariesOnce(Object p0) {
    }

    public static boolean isLibLoaded() {
        return false;
    }
}
