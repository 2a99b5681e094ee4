/*
 * Quality codes that CompressFactor switches on. LOW is the only one not marked deprecated.
 */
package android.alibaba.support.video;

public class VideoCompressConstants {
    @Deprecated
    public static final int COMPRESS_QUALITY_HIGH = 1;   //视频压缩，高质量压缩，会导致分辨率变低
    @Deprecated
    public static final int COMPRESS_QUALITY_MEDIUM = 2; //视频压缩，中质量压缩
    public static final int COMPRESS_QUALITY_LOW = 3;    //视频压缩，低质量压缩
}
