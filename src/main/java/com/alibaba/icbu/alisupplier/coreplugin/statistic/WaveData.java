/*
 * Describes one event on the waveform timeline: its kind, when it happened, a second timestamp
 * used by SINE events, and display extras such as color, URL and title. WaveformView reads type,
 * timestamp, timestampTrough and waveColor to place and color each mark.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import android.graphics.Bitmap;

import java.io.Serializable;

public class WaveData implements Serializable{
    private static final long serialVersionUID = 1644954257833106363L;
    public WaveData() {
        timestamp = -1;
    }

    public WaveData(WaveType type, long timestamp, long timestampTrough, String url, boolean isCached) {
        this.type = type;
        this.timestamp = timestamp;
        this.timestampTrough = timestampTrough;
        this.url = url;
        this.isCached = isCached;
    }

    public WaveType type;
    public long timestamp;
    public long timestampTrough = -1;
    /**
     * A waveColor of -1 tells WaveformView to use its default color for the event's type.
     */
    public int waveColor = -1;
    public String url = null;
    public boolean isCached = false;
    public Bitmap mbitmap = null;
    public String title;
    public String description = null;

    /**
     * Copies only type, timestamp, url and isCached; every other field keeps its default. A null
     * argument leaves timestamp at 0 rather than the -1 set by the no-arg constructor.
     */
    public WaveData(WaveData data) {
        if(data != null) {
            this.type = data.type;
            this.timestamp = data.timestamp;
            this.url = data.url;
            this.isCached = data.isCached;
        }
    }

    public static enum WaveType {
        START,
        H5START,
        PAGESTART,
        END,
        TIP,
        SINE,
        API_CALL,
        JSPROMOTE,
        JSLOGED,
    }
}
