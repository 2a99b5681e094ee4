/*
 * A serializable record of one voice clip. Only the length and path are set when it is built; the
 * name stays null and the size stays 0 until their setters run.
 */
package com.taobao.daldafen.common.sound;

import java.io.Serializable;

/**
 * A recorded voice clip: its file, name, size in bytes and length in seconds.
 */
public class RecordEntity implements Serializable {
    private long duration;
    private String path;
    private String name;
    /**
     * Stays 0 unless setSize is called, so a 0 here can't tell an empty clip from an unknown size.
     */
    private long size;

    public RecordEntity(long duration, String path) {
        this.duration = duration;
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
