package android.alibaba.support.hybird.ssrpage.base;

/**
 * One entry of an SSR page list config (read from JSON): the rule of the URLs it covers, the page
 * to load for them and how its snapshot and preload package are handled.
 */
public class BaseSSRPageIndexConfig {

    public UrlMatchRule urlMatch;
    public String targetUrl;
    public boolean isPreload;
    public boolean disableAutoUpdate;
    public boolean disableSnapshot;
    /** Folder of the preload package under ssr_page/. */
    public String preloadDir;
    /** Version of the built-in preload package; -1 forces a reinstall in debug builds. */
    public int zipVersion;
}
