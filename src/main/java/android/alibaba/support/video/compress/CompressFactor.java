/*
 * Reads a video's size, rotation, bitrate and duration with MediaMetadataRetriever. It derives
 * target dimensions and a target bitrate for a quality level. Any value that is missing or does
 * not parse falls back to a default. Rotation is then folded into swapped target dimensions and a
 * render angle, so callers read everything from one CompressFactor.
 */
package android.alibaba.support.video.compress;

import android.alibaba.support.video.VideoCompressConstants;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.mediastore.MediaStoreUtil;

import java.io.IOException;

public class CompressFactor {
    public int originalWidth;
    public int originalHeight;
    public int originalBitRate;
    public int targetWidth;   //压缩后的宽（已按旋转交换）
    public int targetHeight;  //压缩后的高（已按旋转交换）
    public int bitRate;    //目标比特率
    public long duration;

    /**
     * Always 0 after computeCompressFactor, because every rotation branch resets it. The angle is
     * carried by rotateRender instead.
     */
    public int rotationValue;
    /**
     * One of 0, 90, 180 or 270 after computeCompressFactor.
     */
    public int rotateRender;
    public boolean result;

    /**
     * 根据视频的质量计算需要压缩的比例
     */
    public static CompressFactor computeCompressFactor(String srcPath, int compressQuality) {
        // These defaults are kept whenever the width or height metadata is missing or not numeric.
        int originalWidth = 720, originalHeight = 1280, originalBitRate = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // Content Uris need the application context, while plain paths go straight to the
        // retriever. On failure the retriever is released before the exception is rethrown.
        try {
            if (MediaStoreUtil.isContentUri(srcPath)) {
                mediaMetadataRetriever.setDataSource(SourcingBase.getInstance().getApplicationContext(), Uri.parse(srcPath));
            } else {
                mediaMetadataRetriever.setDataSource(srcPath);
            }
        } catch (RuntimeException e) {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ignored) {
            }
            throw e;
        }
        String w = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String h = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String rotationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        String dur = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String bitRateString =   mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        // With no rotation metadata, the 90 branch below runs, so targets are swapped and
        // rotateRender becomes 270.
        int rotationValue = 90;//没有就默认90
        int rotateRender = 90;
        try {
            // All metadata has been copied into strings first, so releasing before parsing loses
            // nothing.
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try { // 强制转换，防止手机出现怪异
            // parseInt throws NumberFormatException for null as well, so absent keys also keep
            // their defaults.
            rotationValue = Integer.parseInt(rotationString);
        } catch (NumberFormatException e) {
        }
        try { // 强制转换，防止手机出现怪异
            originalWidth = Integer.parseInt(w);
        } catch (NumberFormatException e) {
        }
        try {
            originalHeight = Integer.parseInt(h);
        } catch (NumberFormatException e) {
        }
        try { // 强制转换，防止手机出现怪异
            originalBitRate = Integer.parseInt(bitRateString);
        } catch (NumberFormatException e) {
        }
        long duration = 1000000;
        try { // 强制转换，防止手机出现怪异
            // Milliseconds become microseconds, and the default of 1000000 equals one second.
            duration = Long.parseLong(dur) * 1000;
        } catch (NumberFormatException e) {
        }

        int targetWidth = 0, targetHeight = 0, bitRate = 0;
        // For a 1920x1080 source, LOW gives 960x540 at 480*270*10 = 1296000. MEDIUM keeps
        // 1920x1080 at 10368000. HIGH and any unknown code give 1280x720 at 27648000.
        switch (compressQuality) {
            case VideoCompressConstants.COMPRESS_QUALITY_LOW:
                // Each side of 180 or less is kept rather than halved. The bitrate then uses
                // integer halves.
                targetWidth = originalWidth > 180 ? originalWidth / 2 : originalWidth;
                targetHeight = originalHeight > 180 ? originalHeight / 2 : originalHeight;
                bitRate = targetWidth / 2 * (targetHeight / 2) * 10;
                break;
            case VideoCompressConstants.COMPRESS_QUALITY_MEDIUM:
                targetWidth = originalWidth;
                targetHeight = originalHeight;
                bitRate = (targetWidth * targetHeight * 5);
                break;
            case VideoCompressConstants.COMPRESS_QUALITY_HIGH:
                targetWidth = originalWidth * 2 / 3;
                targetHeight = originalHeight * 2 / 3;
                bitRate = (targetWidth * targetHeight * 30);
                break;
            default:
                targetWidth = originalWidth * 2 / 3;
                targetHeight = originalHeight * 2 / 3;
                bitRate = (targetWidth * targetHeight * 30);
                break;
        }
        rotateRender = 0;
        // 90 and 270 swap the target sides, for example 960x540 to 540x960. The bitrate is left
        // unchanged because the area is the same. 180 only sets the render angle, and any other
        // value renders at 0.
        if (rotationValue == 90) {
            rotationValue = 0;
            rotateRender = 270;
            int temp = targetHeight;
            targetHeight = targetWidth;
            targetWidth = temp;

        } else if (rotationValue == 180) {
            rotationValue = 0;
            rotateRender = 180;

        } else if (rotationValue == 270) {
            rotationValue = 0;
            int temp = targetHeight;
            targetHeight = targetWidth;
            targetWidth = temp;
            rotateRender = 90;
        } else { // 不做处理
            rotationValue = 0;
        }
        CompressFactor factor = new CompressFactor();
        factor.originalWidth = originalWidth;
        factor.originalHeight = originalHeight;
        factor.originalBitRate = originalBitRate;
        factor.duration = duration;
        factor.targetWidth = targetWidth;
        factor.targetHeight = targetHeight;
        factor.bitRate = bitRate;
        factor.rotationValue = rotationValue;
        factor.rotateRender = rotateRender;
        return factor;
    }
}
