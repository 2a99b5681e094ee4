/*
 * Stand-in for the segmented upload SDK (sharkupload): one uploaded piece of a file and how long
 * it took.
 */
package com.alibaba.sharkupload.core.history.bean;

public class FileSegment {
    public FileKey fileKey;
    public int index;
    public long startPosition;
    public long size;
    public long costTime;
    public float uploadspeed;
}
