/*
 * Makes the tracker instance, a DefaultTracker, that Trackers shares.
 */
package com.taobao.taopai.tracking;

public class TrackerFactory {
    public static Tracker newTracker() {
        return new DefaultTracker();
    }
}
