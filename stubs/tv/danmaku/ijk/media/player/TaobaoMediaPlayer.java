/*
 * Stand-in for the IJK player (tv.danmaku.ijk.media.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package tv.danmaku.ijk.media.player;

/**
 * Loads the engine's native libraries. This stand-in has none to load: once asked, it reports
 * them loaded without calling the loader.
 */
public class TaobaoMediaPlayer {
    /** Loads one native library by name. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static volatile boolean sLoaded;

    public static void loadLibrariesOnce(LibLoader loader) {
        sLoaded = true;
    }

    public static boolean isLibLoaded() {
        return sLoaded;
    }
}
