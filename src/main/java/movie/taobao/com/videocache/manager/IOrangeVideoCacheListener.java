package movie.taobao.com.videocache.manager;

/**
 * The remote switches of the video cache, answered by the host app.
 */
public interface IOrangeVideoCacheListener {

    boolean isShouldUseVideoCahe();

    boolean isShouldUseVideoPreload();

    boolean isShouldUseVideoPreloadIn4G();

    /** How many bytes to preload; 0 or less means the default. */
    int getPreloadSize();

    boolean isCacheM3u8();
}
