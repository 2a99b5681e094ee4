/*
 * Starts a compression task and returns it. The task's progress and result callbacks are forwarded
 * to the caller's CompressListener.
 */
package android.alibaba.support.video.compress;

import android.alibaba.support.video.CompressListener;
import android.alibaba.support.video.compress.listner.CompressProcessListener;

public class VideoCompress {
    public static final String TAG = "VideoCompress";
    public static final boolean DEBUG = false;

    /**
     *
     * @param srcPath  原始视频地址（必传）
     * @param dstUrl   压缩后视频地址（必传）
     * @param qualityType 压缩质量，1：牺牲分辨率 高质量 2：比特率控制 中质量 3：比特率控制 低质量;（必传，无默认由原始计算）
     * @param compressListener 回调（必传）
     */
    public static VideoCompressTask compressMp4(final String srcPath, final String dstUrl, int qualityType, final CompressListener compressListener) {
        // Each callback checks the listener for null, so passing no listener simply drops the
        // events.
        VideoCompressTask asyncTask = new VideoCompressTask(new CompressProcessListener() {

            @Override
            public void onStart() {
                if (compressListener != null) {
                    compressListener.onStart();
                }
            }

            @Override
            public void onProgress(float percent) {
                if (compressListener != null) {
                    compressListener.onProgress(percent);
                }
            }

            @Override
            public void onFinish(boolean result, int originalWidth, int originalHeight, int compressWidth, int compressHeight, int originalBitRate, int compressBitRate, long duration) {
                if (compressListener != null) {
                    // The result flag alone decides between onSuccess and onFail. Both receive the
                    // same size, bitrate and duration values.
                    if (result) {
                        compressListener.onSuccess(originalWidth, originalHeight, compressWidth, compressHeight, originalBitRate, compressBitRate, duration);
                    } else {
                        compressListener.onFail(originalWidth, originalHeight, compressWidth, compressHeight, originalBitRate, compressBitRate, duration);
                    }
                }
            }
        });
        // Source path, destination and quality code are passed to the task in that order.
        asyncTask.execute(srcPath, dstUrl, qualityType);
        return asyncTask;
    }
}
