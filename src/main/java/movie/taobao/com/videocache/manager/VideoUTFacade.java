/*
 * Forwards tracking events, through a lazily created singleton, to a facade that is set at runtime
 * with setFacade.
 */
package movie.taobao.com.videocache.manager;

public class VideoUTFacade {

    private static class VideoUTManagerHolder {
        private static VideoUTFacade instance = new VideoUTFacade();
    }

    public static VideoUTFacade getInstance() {
        return VideoUTManagerHolder.instance;
    }

    private VideoUTFacade() {

    }

    private IVideoCacheUTFacade facade;

    public void setFacade(IVideoCacheUTFacade facade) {
        this.facade = facade;
    }

    public void buttonClickWithoutPage(String pageName, String... settings) {
        // Until a facade is set, events are dropped silently.
        if (facade != null) {
            facade.buttonClickWithoutPage(pageName, settings);
        }
    }
}
