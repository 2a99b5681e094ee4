/*
 * Holder for one video row: id, file, duration, size, date and thumbnail.
 */
package com.alibaba.mobileim.ui.multi.common;

public class VideoVO {
    public long dateAdd;
    public int duration;
    public long id;
    public String path;
    public long size;
    public String thumbnailPath;
}
