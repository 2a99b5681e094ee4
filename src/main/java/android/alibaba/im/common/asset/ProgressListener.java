package android.alibaba.im.common.asset;

/**
 * Progress of saving or loading a chat asset: start, progress, end.
 */
public interface ProgressListener {

    void onStart();

    void onProgress(float progress);

    void onEnd();
}
