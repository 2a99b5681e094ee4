package android.alibaba.support.video.compress.listner;

/**
 * 压缩任务的过程回调
 */
public interface CompressProcessListener {

    void onStart();

    /**
     * @param percent 0 到 100
     */
    void onProgress(float percent);

    /**
     * @param result   是否成功
     * @param duration 视频时长（秒）
     */
    void onFinish(boolean result, int originalWidth, int originalHeight, int compressWidth, int compressHeight,
                  int originalBitRate, int compressBitRate, long duration);
}
