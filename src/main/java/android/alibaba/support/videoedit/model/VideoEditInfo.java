package android.alibaba.support.videoedit.model;

import java.io.Serializable;

/**
 * One thumbnail of the video being trimmed: the file it was saved to and the time, in
 * milliseconds, it was taken at.
 */
public class VideoEditInfo implements Serializable {

    public String path;
    public long time;

    public VideoEditInfo() {
    }

    public VideoEditInfo(String path, long time) {
        this.path = path;
        this.time = time;
    }
}
