package movie.taobao.com.videocache.manager;

/**
 * Where the video cache sends its tracking events.
 */
public interface IVideoCacheUTFacade {

    void buttonClickWithoutPage(String pageName, String... settings);
}
