/*
 * Data holder for an app entry with a name, an icon resource id, the activity class to open, an
 * optional event id and a notification count.
 */
package com.alibaba.icbu.app.seller.activity;

public class AppInfo {
    public String name;
    public int icon;
    public Class activity;
    public String eventId;
    public int notifyCount;

    public AppInfo(String name, int icon, Class activity) {
        this.name = name;
        this.icon = icon;
        this.activity = activity;
    }

    /**
     * Same as the three-argument constructor, but also stores the event id.
     */
    public AppInfo(String name, int icon, Class activity, String eventId) {
        this.name = name;
        this.icon = icon;
        this.eventId = eventId;
        this.activity = activity;
    }

    public void run() {
    }
}
