package android.alibaba.support.base.activity.toolbox.tools;

/**
 * Outcome of an image download; called on the main thread.
 */
public interface ImageDownloadLoadListener {

    void onFail(String msg);

    /**
     * The image is stored at originPath.
     */
    void onLoad(String originPath);
}
