package android.alibaba.support.base.activity.toolbox.tools;

/**
 * Progress of an image download: onStart and onProgress are called on the download thread,
 * onEnd on the main thread, before the outcome.
 */
public interface ImageDownloadProgressListener {

    void onStart();

    /**
     * Share downloaded so far, from 0 to 1.
     */
    void onProgress(float progress);

    void onEnd();
}
