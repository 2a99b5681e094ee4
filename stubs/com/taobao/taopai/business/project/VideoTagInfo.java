/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.project): a tag of
 * a stretch of the video.
 */
package com.taobao.taopai.business.project;

import java.io.Serializable;

/**
 * A tag shown over a stretch of the video, from startTime to endTime in milliseconds.
 */
public class VideoTagInfo implements Serializable {
    public int endTime;
    public String mainCateId;
    public int startTime;
    public String tag;
}
