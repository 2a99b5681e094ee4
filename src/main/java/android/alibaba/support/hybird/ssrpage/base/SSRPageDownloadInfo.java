package android.alibaba.support.hybird.ssrpage.base;

/**
 * A queued download of an SSR page: the page index and the scene that asked for it.
 */
public class SSRPageDownloadInfo {

    public SSRPageIndex ssrPageIndex;
    public String scene;

    public SSRPageDownloadInfo(SSRPageIndex ssrPageIndex, String scene) {
        this.ssrPageIndex = ssrPageIndex;
        this.scene = scene;
    }
}
