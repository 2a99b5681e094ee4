package android.alibaba.im.common.model.media;

import java.io.File;

public class MediaCompress {
    public File file;
    /**
     * 压缩后的文件地址
     */
    public String filePath;
    public String previewPath;
    public int width;
    public int height;
    /**
     * 文件大小
     */
    public long size;
    /**
     * Stays -1 until a duration is assigned, which keeps "not set" apart from a zero length.
     */
    public long duration = -1L;
    /**
     * Size, bitrate and file size of the media before compression.
     */
    public int originalWidth;
    public int originalHeight;
    public int originalBitrate;
    public long originalSize;
    /**
     * Bitrate after compression.
     */
    public int bitrate;
    /**
     * How long the compression took, in milliseconds.
     */
    public long consume;

    /**
     * Only filePath is set. file and previewPath start null, and width, height and size start at
     * 0.
     */
    public MediaCompress(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "MediaCompress{" +
                "file=" + file +
                ", filePath='" + filePath + '\'' +
                ", previewPath='" + previewPath + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", size=" + size +
                ", duration=" + duration +
                '}';
    }
}
