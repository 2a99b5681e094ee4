package android.alibaba.support.video;

/**
 * 视频压缩的进度与结果。宽高与码率为压缩前后的值，时长单位为秒。
 */
public interface CompressListener {

    void onStart();

    /**
     * @param percent 0 到 100
     */
    void onProgress(float percent);

    void onSuccess(int originalWidth, int originalHeight, int compressWidth, int compressHeight,
                   int originalBitRate, int compressBitRate, long duration);

    void onFail(int originalWidth, int originalHeight, int compressWidth, int compressHeight,
                int originalBitRate, int compressBitRate, long duration);
}
