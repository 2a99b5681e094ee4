/*
 * Process-wide singleton that holds two lists: banners for the banner view and banner campaigns
 * for the list screen. It also holds the banner on/off flag, which is stored through the global
 * settings manager. hasChanged marks a write to that flag until checkChanged consumes it.
 */
package com.alibaba.icbu.app.seller.activity.event;

import com.alibaba.icbu.app.seller.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventModel {


    private static volatile EventModel instance = null;
    private ArrayList<Banner> bannerList = new ArrayList<Banner>();
    private ArrayList<BannerActivity>bannerActivityList = new ArrayList<BannerActivity>();


    private boolean hasChanged = false;


    /**
     * Double-checked locking. The volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static EventModel getInstance() {
        if (instance == null) {
            synchronized (EventModel.class) {
                if (instance == null) {
                    instance = new EventModel();
                }
            }
        }
        return instance;
    }

    public ArrayList<BannerActivity> getBannerActivityList() {
        return bannerActivityList;
    }

    public ArrayList<Banner> getBannerList() {
        return bannerList;
    }

    /**
     * Copies into the existing list instead of replacing it, so any reference already returned by
     * getBannerList sees the new contents. A null argument just empties the list.
     */
    public void setBannerList(List<Banner> list) {
        bannerList.clear();
        if(null != list) {
            bannerList.addAll(list);
        }
    }

    public void clearBannerList() {
        bannerList.clear();
    }

    public void clearBannerActivityList() {
        bannerActivityList.clear();
    }
    /**
     * Appends rather than replaces, so callers clear the list before loading page 0. A null
     * object, or a missing or empty data array, adds nothing, and entries that are not objects are
     * skipped.
     */
    public void appendBannerActivityList(JSONObject data) {
        if (data == null) return;
        final JSONArray array = data.optJSONArray("data");
        if (array == null || array.length() == 0) {
            return;
        }
        final ArrayList<BannerActivity> list = new ArrayList<BannerActivity>();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject showArr = array.optJSONObject(i);
            if (showArr != null) {
                BannerActivity activity = BannerActivity.createInstance(showArr);
                list.add(activity);
            }
        }
        bannerActivityList.addAll(list);
    }

    public boolean isBannerOpen() {
        return Global.getSettingMgr().getSettingBoolean("open_banner");
    }

    public void setBannerOpen(boolean open) {
        Global.getSettingMgr().saveSettingBoolean("open_banner", open);
        hasChanged = true;
    }

    /**
     * Read-and-reset: returns true once after setBannerOpen, then false until the flag is written
     * again.
     */
    public boolean checkChanged() {
        if (hasChanged) {
            hasChanged = false;
            return true;
        }
        return false;
    }
}
