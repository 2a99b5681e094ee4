package android.alibaba.support.video.compress.listner;

/**
 * 转码过程中的进度
 */
public interface InnerProgressListener {

    /**
     * @param progress 0 到 100
     */
    void onProgress(float progress);
}
