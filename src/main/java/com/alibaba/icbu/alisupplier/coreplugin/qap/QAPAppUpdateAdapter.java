/*
 * Decides how often each plugin is checked for updates by keeping per-app timestamps in one JSON
 * string stored in account preferences. Each public method reads that string, changes the entries
 * keyed by app id, and writes the whole string back. The check interval backs off from one day to
 * seven days as the time since the recorded update time grows. getUpdateApps returns the plugins
 * whose last check is older than their interval. updateNoApps moves the listed apps to a seven-day
 * interval.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.iwb.extension.adapter.IQAPAppUpdateAdapter;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QAPAppUpdateAdapter implements IQAPAppUpdateAdapter {

    private static final String QAP_APP_UPDATE_TIME = "qap_app_update_time";
    private static final String KEY_UPDATE_TIME = "update_time";
    private static final String KEY_LAST_CHECK_TIME = "last_check_time";
    private static final String KEY_UPDATE_DURATION = "update_duration";
    /**
     * One day in milliseconds, 86,400,000, which fits in an int before widening. Multiples such as
     * 7 * TIME_UNIT are computed in long arithmetic.
     */
    private static final long TIME_UNIT = 24 * 3600 * 1000;

    @Override
    public void updateNewQAP(QAPApp qapApp) {
        if (qapApp == null) {
            return;
        }

        // The preference is read under the app's space id. An empty default means nothing is
        // stored yet, and that case starts from an empty object.
        String qapAppTime = PriviVel.account(qapApp.getSpaceId()).getString(QAP_APP_UPDATE_TIME, "");

        JSONObject jsonObject;
        if (!TextUtils.isEmpty(qapAppTime)) {
            jsonObject = JSONObject.parseObject(qapAppTime);
        } else {
            jsonObject = new JSONObject();
        }

        updateNewAppTime(jsonObject, qapApp);

        PriviVel.account(qapApp.getSpaceId()).putString(QAP_APP_UPDATE_TIME, jsonObject.toJSONString());
    }

    /**
     * Sets both update_time and last_check_time to now, but first uses the previous update_time to
     * choose the interval. For example, a previous update 4 days ago gives a 3-day interval, and
     * update_time is then reset.
     */
    private void updateNewAppTime(JSONObject jsonObject, QAPApp qapApp) {
        JSONObject jsonApp = jsonObject.getJSONObject(qapApp.getId());
        if (jsonApp == null) {
            jsonApp = new JSONObject();
            jsonObject.put(qapApp.getId(), jsonApp);
        }

        // fastjson's getLongValue returns 0 for a missing key, so a new entry falls into the
        // first-record branch.
        long update_time = jsonApp.getLongValue(KEY_UPDATE_TIME);
        long current_time = System.currentTimeMillis();

        jsonApp.put(KEY_UPDATE_TIME, current_time);
        jsonApp.put(KEY_LAST_CHECK_TIME, current_time);

        // Thresholds are tested from the largest down, so the first one that matches wins. For
        // example, an age of 8 days matches the 7-day rule before the 3-day rule is reached.
        if (update_time <= 0) {
            /** 首次记录，1天检测一次 **/
            jsonApp.put(KEY_UPDATE_DURATION, TIME_UNIT);
        } else if (current_time - update_time >= 7 * TIME_UNIT) {
            /** 满7天时，7天检测一次 **/
            jsonApp.put(KEY_UPDATE_DURATION, 7 * TIME_UNIT);
        } else if (current_time - update_time >= 3 * TIME_UNIT) {
            /** 满3天时，3天检测一次 **/
            jsonApp.put(KEY_UPDATE_DURATION, 3 * TIME_UNIT);
        } else if (current_time - update_time >= 2 * TIME_UNIT) {
            /** 满2天时，2天检测一次 **/
            jsonApp.put(KEY_UPDATE_DURATION, 2 * TIME_UNIT);
        } else {
            /** 小于2天时，1天检测一次 **/
            jsonApp.put(KEY_UPDATE_DURATION, TIME_UNIT);
        }
    }

    /**
     * Refreshes only last_check_time. update_time is written only on the first record, so the age
     * keeps growing across calls: recorded on day 0, then called on day 8, the app gets a 7-day
     * interval.
     */
    private void updateSameAppTime(JSONObject jsonObject, QAPApp qapApp) {
        JSONObject jsonApp = jsonObject.getJSONObject(qapApp.getId());
        if (jsonApp == null) {
            jsonApp = new JSONObject();
            jsonObject.put(qapApp.getId(), jsonApp);
        }

        long update_time = jsonApp.getLongValue(KEY_UPDATE_TIME);
        long current_time = System.currentTimeMillis();

        jsonApp.put(KEY_LAST_CHECK_TIME, current_time);

        if (update_time <= 0) {
            /** 首次记录，1天检测一次 **/
            jsonApp.put(KEY_UPDATE_DURATION, TIME_UNIT);
            jsonApp.put(KEY_UPDATE_TIME, current_time);
        } else if (current_time - update_time >= 7 * TIME_UNIT) {
            /** 满7天时，7天检测一次 **/
            jsonApp.put(KEY_UPDATE_DURATION, 7 * TIME_UNIT);
        } else if (current_time - update_time >= 3 * TIME_UNIT) {
            /** 满3天时，3天检测一次 **/
            jsonApp.put(KEY_UPDATE_DURATION, 3 * TIME_UNIT);
        } else if (current_time - update_time >= 2 * TIME_UNIT) {
            /** 满2天时，2天检测一次 **/
            jsonApp.put(KEY_UPDATE_DURATION, 2 * TIME_UNIT);
        } else {
            /** 小于2天时，1天检测一次 **/
            jsonApp.put(KEY_UPDATE_DURATION, TIME_UNIT);
        }
    }

    @Override
    public void updateSameQAP(QAPApp qapApp) {
        if (qapApp == null) {
            return;
        }

        String qapAppTime = PriviVel.account(qapApp.getSpaceId()).getString(QAP_APP_UPDATE_TIME, "");

        JSONObject jsonObject;
        if (!TextUtils.isEmpty(qapAppTime)) {
            jsonObject = JSONObject.parseObject(qapAppTime);
        } else {
            jsonObject = new JSONObject();
        }

        updateSameAppTime(jsonObject, qapApp);

        PriviVel.account(qapApp.getSpaceId()).putString(QAP_APP_UPDATE_TIME, jsonObject.toJSONString());
    }

    /**
     * Batch form keyed by userId that writes storage once. Null lists are skipped. New items are
     * handled before same items, so an app that appears in both lists gets update_time set to now
     * and then an age of about 0, which means a 1-day interval.
     */
    @Override
    public void updateQAPs(String userId, List<QAPApp> newQAPItems, List<QAPApp> sameQAPItems) {
        String qapAppTime = PriviVel.account(userId).getString(QAP_APP_UPDATE_TIME, "");

        JSONObject jsonObject;
        if (!TextUtils.isEmpty(qapAppTime)) {
            jsonObject = JSONObject.parseObject(qapAppTime);
        } else {
            jsonObject = new JSONObject();
        }

        if (newQAPItems != null) {
            for (QAPApp qapApp : newQAPItems) {
                updateNewAppTime(jsonObject, qapApp);
            }
        }
        if (sameQAPItems != null) {
            for (QAPApp qapApp : sameQAPItems) {
                updateSameAppTime(jsonObject, qapApp);
            }
        }

        PriviVel.account(userId).putString(QAP_APP_UPDATE_TIME, jsonObject.toJSONString());
    }

    /**
     * Plugins without a package are skipped, and plugins with no stored entry are always returned.
     * The comparison is strict: a last check exactly one interval ago is not yet due, while one 2
     * days ago with a 1-day interval is due. A null list gives an empty set.
     */
    public Set<String> getUpdateApps(String userId, List<MultiPlugin> serverPlugins) {
        Set<String> results = new HashSet<>();

        if (serverPlugins != null) {
            String qapAppTime = PriviVel.account(userId).getString(QAP_APP_UPDATE_TIME, "");

            JSONObject jsonObject;
            if (!TextUtils.isEmpty(qapAppTime)) {
                jsonObject = JSONObject.parseObject(qapAppTime);
            } else {
                jsonObject = new JSONObject();
            }

            for (MultiPlugin plugin : serverPlugins) {
                if (!plugin.hasPackage()) {
                    continue;
                } else {
                    JSONObject jsonApp = jsonObject.getJSONObject(plugin.getPluginIdString());
                    if (jsonApp != null) {
                        long last_check_time = jsonApp.getLongValue(KEY_LAST_CHECK_TIME);
                        long duration = jsonApp.getLongValue(KEY_UPDATE_DURATION);

                        // A missing or zero duration falls back to one day.
                        if (duration == 0) {
                            duration = TIME_UNIT;
                        }

                        if (System.currentTimeMillis() - last_check_time > duration) {
                            results.add(plugin.getPluginIdString());
                        }
                    } else {
                        results.add(plugin.getPluginIdString());
                    }
                }
            }
        }

        return results;
    }

    /**
     * Sets a 7-day interval and a last check of now but leaves update_time unchanged, so the next
     * updateNew or updateSame call recomputes the interval from the old age. A null or empty set
     * returns without touching storage.
     */
    public void updateNoApps(String userId, Set<String> apps) {
        if (apps == null || apps.isEmpty()) {
            return;
        }

        String qapAppTime = PriviVel.account(userId).getString(QAP_APP_UPDATE_TIME, "");

        JSONObject jsonObject;
        if (!TextUtils.isEmpty(qapAppTime)) {
            jsonObject = JSONObject.parseObject(qapAppTime);
        } else {
            jsonObject = new JSONObject();
        }

        for (String app : apps) {
            JSONObject jsonApp = jsonObject.getJSONObject(app);
            if (jsonApp == null) {
                jsonApp = new JSONObject();
                jsonObject.put(app, jsonApp);
            }

            long current_time = System.currentTimeMillis();
            jsonApp.put(KEY_UPDATE_DURATION, 7 * TIME_UNIT);
            jsonApp.put(KEY_LAST_CHECK_TIME, current_time);
        }

        PriviVel.account(userId).putString(QAP_APP_UPDATE_TIME, jsonObject.toJSONString());
    }

}
