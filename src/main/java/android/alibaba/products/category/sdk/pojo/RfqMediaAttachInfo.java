/*
 * Tracks one media attachment: its file hash, thumbnail and file URLs, a duration text, and its
 * playback and download progress. state holds one of the STATE_ constants and starts at
 * STATE_NONE, and isPlaying starts false. No setter checks its value. Unlike the category classes,
 * it is not Serializable.
 */
package android.alibaba.products.category.sdk.pojo;

import com.pnf.dex2jar3;

public class RfqMediaAttachInfo {

    /**
     * 媒体文件的文件名
     */
    public String fileHash;
    /**
     * thumb image 的地址
     */
    public String thumbImage;
    /**
     * 媒体文件的地址
     */
    public String fileUrl;
    /**
     * 媒体文件时长
     */
    public String timeLength;
    /**
     * 是否正在播放
     */
    public boolean isPlaying = false;
    public String getFileHash() {
        return fileHash;
    }
    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public long length;
    public int currentPosition;// 播放的位置

    public long currentSize;//下载大小

    // 自定义状态类型
    public static final int STATE_NONE = 1;// 无任何状态
    /**
     * The four states run from 1 to 4, and new instances start at 1, so a state of 0 can only come
     * from setState.
     */
    public static final int STATE_LOADING = 2;// 加载中
    public static final int STATE_LOADED = 3;// 加载完
    public static final int STATE_CACHE = 4;// 已缓存
    public int state = STATE_NONE;

    public long getLength() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getState() {
        return state;
    }

    /**
     * Accepts any int; nothing here limits it to the four STATE_ constants.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getThumbImage() {
        return thumbImage;
    }
    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }
    public String getFileUrl() {
        return fileUrl;
    }
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
    /**
     * Kept as a String with no parsing here, while length is a long; nothing in this class keeps
     * the two in step.
     */
    public String getTimeLength() {
        return timeLength;
    }
    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    /**
     * currentSize is a long while currentPosition is an int.
     */
    public long getCurrentSize() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }
}
