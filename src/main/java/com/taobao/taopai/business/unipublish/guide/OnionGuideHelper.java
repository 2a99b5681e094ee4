/*
 * Decides whether a record-page guide should be shown and counts how often it has been shown.
 * getGuideInfo scans the guide list from OnionOrange.getGuideItemList for the first entry whose
 * scenes match and whose start/end window holds the current time, then asks checkAndAddCount. That
 * method loads the per-guide show counts kept in shared preferences under GUIDE_COUNT_STORE, first
 * dropping expired records. It refuses once a record reaches maxCount, and otherwise increments
 * the count and writes the whole list back.
 */
package com.taobao.taopai.business.unipublish.guide;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.business.unipublish.util.OnionOrange;
import com.taobao.taopai.business.unipublish.util.OnionSharedPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OnionGuideHelper {
    private static final String GUIDE_COUNT_STORE = "guide_count_store";
    private Context mContext;

    public OnionGuideHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns true and records one more showing, or false when the limit is reached. A new record
     * starts from a clone of the config entry, so its count begins at the configured showCount.
     * With maxCount 3 and a start of 0, calls one to three succeed and the fourth returns false.
     * The list is written back only on success, so pruned records also reach storage only then.
     */
    private boolean checkAndAddCount(RecordGuideItem guideInfo) {
        List<RecordGuideItem> list = getStoredItems();

        RecordGuideItem selectHint = null;
        // If several stored records match, the last one wins because the loop does not break.
        for (RecordGuideItem storeItem : list) {
            if (storeItem.match(guideInfo)) {
                selectHint = storeItem;
            }
        }

        if (selectHint == null) {
            selectHint = guideInfo.clone();
            list.add(selectHint);
        }

        if (selectHint.showCount >= selectHint.maxCount) {
            return false;
        }
        selectHint.showCount += 1;
        OnionSharedPreference.putList(mContext, GUIDE_COUNT_STORE, list);
        return true;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. A null or unparseable date
     * gives 0, so a bad start time counts as already begun, while a bad end time makes the window
     * never open and marks a stored record expired.
     */
    private long date2timestamp(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private List<RecordGuideItem> getStoredItems() {
        List<RecordGuideItem> list = OnionSharedPreference.getList(mContext, GUIDE_COUNT_STORE, RecordGuideItem.class);
        if (list == null) {
            return new ArrayList<>();
        }
        // Iterates backwards so that removing index i does not shift the entries still to be
        // visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            long settingTime = date2timestamp(list.get(i).endTime);
            if (System.currentTimeMillis() > settingTime) {
                list.remove(i);
            }
        }
        return list;
    }

    public RecordGuideItem getGuideInfo(String bizScene, String ugcScene) {
        List<RecordGuideItem> list = OnionOrange.getGuideItemList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (RecordGuideItem guideInfo : list) {
            if (!TextUtils.equals(guideInfo.ugcScene, ugcScene)) {
                continue;
            }

            if (!TextUtils.equals(guideInfo.bizScene, bizScene)) {
                continue;
            }

            long beginTime = date2timestamp(guideInfo.startTime);
            long endTime = date2timestamp(guideInfo.endTime);
            long curTime = System.currentTimeMillis();
            // Both bounds are inclusive. Only the first entry that matches in scene and window is
            // tried, so if its count is used up the result is null even when a later entry could
            // qualify.
            if (curTime >= beginTime && curTime <= endTime) {
                RecordGuideItem selectHint = null;
                if (checkAndAddCount(guideInfo)) {
                    selectHint = guideInfo;
                }
                return selectHint;
            }

        }
        return null;
    }

}
