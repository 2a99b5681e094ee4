/*
 * Fetches, caches and opens help pages for two guide types, TYPE_N and TYPE_A, each with a
 * system-side URL and an app-side URL, and separately loads a device configuration guide that it
 * publishes as an event. requestPageUrl fetches all four URLs on a background thread through
 * requestGuidePageUrl and doRequest, and updateUrl stores them in the shared pages array.
 * hasGuidePage, getUrl and tryOpenGuidePage read that array back, so they only see URLs once a
 * fetch has stored them. loadMobileConfigGuide uses persisted preferences as a three-hour cache
 * and posts an EventLoadGuidePage on the default EventBus.
 */
package com.taobao.qianniu.common.notification;

import com.taobao.daldafen.common.notification.Util;
import android.app.AlarmManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.alisupplier.api.event.EventLoadGuidePage;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.PhoneInfoUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.qianniu.android.base.HttpResponse;
import com.taobao.daldafen.ui.setting.mcdiagnose.GuidePageActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GuidePageHelperMN {

    private static final String TAG = "GuidePageHelper";

    public static final int TYPE_N = 0;
    public static final int TYPE_A = 1;

    /**
     * One hour in milliseconds; requestPageUrl ignores calls made within this long of the last
     * accepted one.
     */
    private static final int MAX_REQUEST_DURATION = 1000 * 60 * 60;

    /**
     * Three hours; loadMobileConfigGuide answers from preferences while the stored timestamp is
     * younger than this.
     */
    private static final long CACHE_TIME_GUIDE_PAGE = 3 * AlarmManager.INTERVAL_HOUR;

    /**
     * Three hours in milliseconds; app-side URLs older than this are reported as absent by getUrl.
     */
    private static final int URL_EXPIRED_TIME = 1000 * 60 * 60 * 3;

    /**
     * Each is -1 until first set, which lets the first request through and skips the expiry check
     * for an app URL never stored.
     */
    private static long lastRequestTime = -1;
    private static long lastAppsNCachedTime = -1;
    private static long lastAppsACachedTime = -1;

    /**
     * Four URL slots addressed by getIndex; every read and write holds this array's lock.
     */
    private static final String[] pages = new String[4];

    /**
     * Returns 1 when both the system and app URLs are present, -1 when neither is, and 0 when only
     * one is.
     */
    public static int hasGuidePage(int type) {
        String urlSys = getUrl(type, true);
        String urlApp = getUrl(type, false);
        if (StringUtils.isNotEmpty(urlSys) && StringUtils.isNotEmpty(urlApp)) {
            return 1;
        } else if (StringUtils.isEmpty(urlSys) && StringUtils.isEmpty(urlApp)) {
            return -1;
        } else {
            return 0;
        }
    }


    /**
     * @param request 如果没有返回缓存会去请求新地址
     * @return 1 存在， 0 不确定 -1 不存在
     */
    public static int hasGuidePage(int type, boolean request) {
        int result = hasGuidePage(type);
        if (result < 0 && request) {
            // The fetch runs on a background thread, so this re-check reflects only URLs already
            // stored at that moment.
            requestPageUrl();
            result = hasGuidePage(type);
        }
        return result;
    }

    public static boolean tryOpenGuidePage(int type) {
        Util.logD(TAG, "tryOpenGuidePage , open guide page");

        // A null pair means neither URL is available, so nothing is opened.
        Pair<String[], String[]> pair = getUrl(type);
        if (pair == null) {
            return false;
        } else {
            return GuidePageActivity.start(AppContext.getInstance().getContext().getResources().getString(
                    type == TYPE_N ? R.string.mc_guide_title_n : R.string.mc_guide_title_a
            ), pair.first, pair.second);
        }
    }

    public static void requestPageUrl() {
        Util.logD(TAG, "requestPageUrl , begin " + lastRequestTime);

        long timeNow = System.currentTimeMillis();
        // Example: a call 30 minutes after the last accepted one gives 1,800,000 ms, below
        // 3,600,000, so it is rejected.
        if (timeNow - lastRequestTime < MAX_REQUEST_DURATION) {
            Util.logD(TAG, "requestPageUrl , rejected ");
            return;
        }

        // Recorded before the work is submitted, so the throttle window starts even if the fetch
        // fails.
        lastRequestTime = timeNow;

        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The four fetches run one after another; an empty result leaves the previously
                // stored URL in place.
                updateUrl(TYPE_N, requestGuidePageUrl(TYPE_N, true), true);
                updateUrl(TYPE_N, requestGuidePageUrl(TYPE_N, false), false);
                updateUrl(TYPE_A, requestGuidePageUrl(TYPE_A, true), true);
                updateUrl(TYPE_A, requestGuidePageUrl(TYPE_A, false), false);
            }
        }, "getGuidePage", "GuidePageFetcher", true);
    }

    //type, 0 - N, 1 - A
    private static String doRequest(String nick, int type, boolean isSys) {
        String apps;
        Map<String, String> params;
        // System requests describe the device: brand under "board", model under "manufacturer",
        // and the OS release string.
        if (isSys) {
            params = new HashMap<>(5);
            params.put("board", Build.BRAND.toLowerCase());
            params.put("manufacturer", Build.MODEL.toLowerCase());
            params.put("os_version", Build.VERSION.RELEASE);
        } else {
            apps = listToJson(Util.listSuspiciousApps());
            // With no apps to report the app-side request is skipped and null is returned.
            if (StringUtils.isEmpty(apps)) {
                return null;
            }
            params = new HashMap<>(2);
            params.put("apps", apps);
        }
        params.put("username", nick);
        params.put("type", String.valueOf(type));

        String url;
        if (isSys) {
            url = "https://config.example/mobileConfigService.do";
        } else {
            url = "https://config.example/mobileSafetyConfigService.do";
        }

        HttpResponse response = null;
        try {
            // Any exception leaves response null, so the caller receives a null body.
            response = WebUtils.doGet(url, params, 10000, 20000);
        } catch (Exception e) {
        }

        String body = null;
        if (response != null) {
            body = response.getBody();
        }
        return body;
    }

    public static void loadMobileConfigGuide(final String nick) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                EventLoadGuidePage eventLoadGuidePage = new EventLoadGuidePage();
                //获取本地的缓存时间比对服务器时间
                long cacheTime = PriviVel.global().getLong("guide_page", 0);
                long nowTime = TimeManager.getCorrectServerTime();

                //获取缓存的tips
                String cacheTips = PriviVel.global().getString("config_tips", null);

                // 获取缓存的showTips
                eventLoadGuidePage.showTips = PriviVel.global().getBoolean("need_show_tips", true);
                // 获取缓存的unread
                eventLoadGuidePage.isUnread = PriviVel.global().getBoolean("config_unread", true);
                // Example: cached at t and asked at t plus 2 hours gives 7,200,000 ms, under
                // 10,800,000, so the cached values are used without a request.
                if (nowTime - cacheTime < CACHE_TIME_GUIDE_PAGE) {
                    LogUtil.d(TAG, "mobile guide, load from local");
                    // 手机品牌 不是手机型号
                    eventLoadGuidePage.brandName = PhoneInfoUtils.getBrandName();
                    //从缓存获取tips
                    eventLoadGuidePage.tips = cacheTips;
                    //从缓存获取url
                    eventLoadGuidePage.url = PriviVel.global().getString("config_url", null);
                } else {
                    LogUtil.d(TAG, "mobile guide, load from net");
                    //去请求
                    String body = doRequest(nick, 0, true);
                    //判断返回结果是否为空，为空直接return
                    if (StringUtils.isBlank(body)) {
                        // A blank response returns without posting any event.
                        return;
                    }
                    //判断body是否可以解析成json
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Only a response code of 0 refreshes the cache timestamp; any other code
                        // lets the next call hit the network again.
                        if (jsonObject.optInt("code") == 0) {
                            //请求结果为0，把nowTime放在sp中缓存
                            PriviVel.global().putLong("guide_page", nowTime);
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            eventLoadGuidePage.brandName = PhoneInfoUtils.getBrandName();
                            eventLoadGuidePage.tips = data.optString("tips");
                            //缓存tips
                            PriviVel.global().putString("config_tips", eventLoadGuidePage.tips);

                            eventLoadGuidePage.url = formatUrl(data.optString("url"));
                            //缓存url
                            PriviVel.global().putString("config_url", eventLoadGuidePage.url);

                            String newGmtModified = data.optString("gmtModified");
                            String cacheGmtModified = PriviVel.global().getString("config_gmt", null);
                            // A changed modification stamp marks the guide unread and posts a
                            // settings refresh hint, then stores the new stamp so the hint fires
                            // once per change.
                            if (!StringUtils.equals(newGmtModified, cacheGmtModified)) {
                                IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);
                                PriviVel.global().putBoolean("config_unread", true);
                                hintService.post(hintService.buildSettingsRefreshEvent(), false);
                                PriviVel.global().putString("config_gmt", newGmtModified);
                            }

                            // eventLoadGuidePage.showTips默认为true
                            if (!eventLoadGuidePage.showTips){
                                //如果返回的tips和SP中的tips一致，则eventLoadGuidePage.showTips为false
                                //如果返回的tips和SP中的tips不一致，则eventLoadGuidePage.showTips为true
                                eventLoadGuidePage.showTips = !StringUtils.equals(eventLoadGuidePage.tips, cacheTips);
                            }
                         }
                    } catch (Exception e) {
                        Util.logE(TAG, e);
                    }
                }
                // Reached on both the cached path and the network path, including when parsing
                // fails, in which case the event carries only the cached flags.
                EventBus.getDefault().post(eventLoadGuidePage);
                return;
            }
        }, "GuidePageHelperMN", true);
    }

    /**
     * Returns a normalised URL from the response's data object, or null when the body is empty or
     * does not contain one.
     */
    public static String requestGuidePageUrl(int type, boolean isSys) {
        String body = doRequest(null, type, isSys);
        String result = null;
        if (StringUtils.isEmpty(body)) {
            return result;
        }

        try {
            JSONObject jsonRep = new JSONObject(body);
            JSONObject data = jsonRep.getJSONObject("data");
            if (data == null) {
                return result;
            }
            // getString throws when "url" is absent, which the catch turns into a null result.
            result = formatUrl(data.getString("url"));
        } catch (Exception e) {
            Util.logE(TAG, e);
        }
        return result;
    }

    private static String formatUrl(String url) {
        if (StringUtils.isNotBlank(url)
                && !StringUtils.startsWith(url, "http://")
                && !StringUtils.startsWith(url, "https://")) {
            return "https://" + url;
        }
        return url;
    }

    private static void updateUrl(int type, String url, boolean isSys) {
        Util.logD(TAG, "updateUrl , type " + type + " url " + url + " isSys " + isSys);

        if (StringUtils.isEmpty(url)) {
            return;
        }

        synchronized (pages) {
            int index = getIndex(type, isSys);
            // Only app-side URLs get a timestamp, so system-side URLs never expire in getUrl.
            if (!isSys) {
                if (type == TYPE_N) {
                    lastAppsNCachedTime = System.currentTimeMillis();
                } else {
                    lastAppsACachedTime = System.currentTimeMillis();
                }
            }
            pages[index] = url;
        }
    }

    //返回值，第一,系统和app标题，第二，系统跟app的url地址
    @SuppressWarnings("unchecked")
    private static Pair<String[], String[]> getUrl(int type) {
        String sysUrl = getUrl(type, true);
        String appUrl = getUrl(type, false);

        boolean hasSysGuide = StringUtils.isNotEmpty(sysUrl);
        boolean hasAppGuide = StringUtils.isNotEmpty(appUrl);
        if (hasAppGuide && hasSysGuide) {
            Pair<String[], String[]> result = new Pair<>(
                    new String[] {AppContext.getInstance().getContext().getResources().getString(
                            R.string.mc_guide_settings_p),AppContext.getInstance().getContext().getResources().getString(
                            R.string.mc_guide_settings_t)},
                    new String[] {sysUrl, appUrl});
            return result;
        } else if (hasAppGuide || hasSysGuide) {
            Pair<String[], String[]> result = new Pair<>(
                    new String[] {AppContext.getInstance().getContext().getResources().getString(
                            hasSysGuide ? R.string.mc_guide_settings_p : R.string.mc_guide_settings_t)},
                    new String[] {hasSysGuide ? sysUrl : appUrl});
            return result;
        } else {
            return null;
        }
    }

    private static String getUrl(int type, boolean isSys) {
        int index = getIndex(type, isSys);
        if (!isSys) {
            long cachedTime = 0;
            if (type == TYPE_N) {
                cachedTime = lastAppsNCachedTime;
            } else {
                cachedTime = lastAppsACachedTime;
            }
            // Example: stored at t and read at t plus 4 hours gives 14,400,000 ms, over
            // 10,800,000, so null is returned though the slot still holds the URL.
            if (cachedTime > 0 && System.currentTimeMillis() - cachedTime > URL_EXPIRED_TIME) {
                return null;
            }
        }
        synchronized (pages) {
            return pages[index];
        }
    }

    /**
     * Serialises the app names as a JSON array string with fastjson; null or empty input returns
     * null, which makes doRequest skip the app request.
     */
    private static String listToJson(List<String> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        JSONArray array = new JSONArray(list.size());
        for (String item : list) {
            array.add(item);
        }
        return array.toString();
    }

    /**
     * Slots: N system 0, N app 1, A system 2, A app 3; for example TYPE_A app gives 1*2+1=3.
     */
    private static int getIndex(int type, boolean isSys) {
        return type * 2 + (isSys ? 0 : 1);
    }
}
