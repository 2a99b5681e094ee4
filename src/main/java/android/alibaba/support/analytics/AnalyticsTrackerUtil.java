/*
 * Static entry points that turn a page name, a control name and parameters into calls on
 * BusinessTrackInterface.getInstance(). String parameters go through parseParams and maps go
 * through toTrackMap, so every click overload ends in onClickEvent with a TrackMap; the int type
 * argument is accepted but never read. Each click or custom event increments the shared counter
 * mStep, which destroyAnalyticsTracker resets to zero along with the tracker's state. Page enter
 * and leave go through a PageAnalyticsTracker, which can turn tracking off for a page.
 */
package android.alibaba.support.analytics;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

/**
 * 旧版埋点接口，转给 {@link BusinessTrackInterface}。
 * 字符串形式的参数写成 "key=value"，多个用英文逗号分隔，例如 "from=home,index=2"。
 */
public final class AnalyticsTrackerUtil {

    /**
     * 本次进程中上报的埋点事件数，随请求一起发送
     */
    public static int mStep = 0;

    /**
     * 页面进入/离开埋点需要的页面信息
     */
    public interface PageAnalyticsTracker {
        /**
         * When false, both page enter and page leave are skipped.
         */
        boolean needTrack();

        PageTrackInfo getPageInfo();

        /**
         * For a tracker whose settings can change; a fixed tracker ignores it.
         */
        default void setNeedTrack(boolean needTrack) {
        }

        /**
         * For a tracker whose page can change; a fixed tracker ignores it.
         */
        default void setPageInfo(PageTrackInfo pageInfo) {
        }
    }

    private AnalyticsTrackerUtil() {
    }

    /**
     * Splits on commas, then at the first '=' of each piece, trimming key and value: "from =
     * home,index=2=3,flag,," gives from=home, index="2=3" and flag="", and blank pieces are
     * dropped. A piece that starts with '=' is kept whole as a key with an empty value.
     */
    static TrackMap parseParams(String params) {
        TrackMap map = new TrackMap();
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        for (String pair : params.split(",")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                map.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
            } else if (!TextUtils.isEmpty(pair.trim())) {
                map.put(pair.trim(), "");
            }
        }
        return map;
    }

    private static TrackMap toTrackMap(Map<String, String> params) {
        // A null map becomes an empty TrackMap, so callers may pass null.
        return params == null ? new TrackMap() : new TrackMap(params);
    }

    /**
     * 页面上的点击事件
     *
     * @param pageName    页面名
     * @param controlName 控件名
     * @param params      "key=value" 形式的参数
     * @param type        事件类型，目前都为 0
     */
    public static void onAnalyticsTrackEvent(String pageName, String controlName, String params, int type) {
        onAnalyticsTrackEvent(pageName, controlName, parseParams(params), type);
    }

    /**
     * An event with no parameters.
     */
    public static void onAnalyticsTrackEvent(String pageName, String controlName, int type) {
        // The cast selects the Map overload; a bare null would be ambiguous between the String and
        // Map versions.
        onAnalyticsTrackEvent(pageName, controlName, (Map<String, String>) null, type);
    }

    public static void onAnalyticsTrackEvent(String pageName, String controlName, Map<String, String> params, int type) {
        // mStep is counted once per reported event; the String and no-parameter overloads delegate
        // here, so they are not counted twice.
        mStep++;
        BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo(pageName), controlName, toTrackMap(params));
    }

    /**
     * 与 {@link #onAnalyticsTrackEvent(String, String, String, int)} 相同，但不参与用户行为（behavix）统计
     */
    public static void onAnalyticsTrackEventPierced(String pageName, String controlName, String params, int type) {
        onAnalyticsTrackEventPierced(pageName, controlName, parseParams(params), type);
    }

    public static void onAnalyticsTrackEventPierced(String pageName, String controlName, Map<String, String> params, int type) {
        mStep++;
        PageTrackInfo pageTrackInfo = new PageTrackInfo(pageName);
        // A new PageTrackInfo is made on each call, so turning behavix off affects only this
        // event.
        pageTrackInfo.setEnableBehavix(false);
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, controlName, toTrackMap(params));
    }

    /**
     * 带 spm 的点击事件：使用调用方的页面信息
     */
    public static void onAnalyticsTrackEventSPM(PageTrackInfo pageTrackInfo, String controlName, Map<String, String> params, int type) {
        mStep++;
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, controlName, toTrackMap(params));
    }

    /**
     * 自定义事件
     */
    public static void onCommitAnalyticsTrackEvent(String eventName, Map<String, String> params) {
        mStep++;
        BusinessTrackInterface.getInstance().onCustomEvent(eventName, toTrackMap(params));
    }

    public static void onAnalyticsUserLogin(String userId) {
        BusinessTrackInterface.getInstance().onUserUpdate(userId, "login");
    }

    /**
     * 给要打开的页面带上来源 spm
     */
    public static Intent getBindSpmIntent(Intent intent, String spm) {
        // The same intent object is returned, so the call can be chained; a null intent or an
        // empty spm leaves it unchanged.
        if (intent != null && !TextUtils.isEmpty(spm)) {
            intent.putExtra("spm", spm);
        }
        return intent;
    }

    public static void onAnalyticsTrackPageEnter(Object page, PageAnalyticsTracker tracker, TrackMap params) {
        // needTrack is read again at leave, so it must give the same answer as at enter for the
        // two events to come in pairs.
        if (page == null || tracker == null || !tracker.needTrack()) {
            return;
        }
        BusinessTrackInterface.getInstance().onResumeAct(page, tracker.getPageInfo(), params);
    }

    public static void onAnalyticsTrackPageLeave(Object page, PageAnalyticsTracker tracker) {
        if (page == null || tracker == null || !tracker.needTrack()) {
            return;
        }
        BusinessTrackInterface.getInstance().onPauseAct(page);
    }

    /**
     * 进程退出时清理埋点状态
     */
    public static void destroyAnalyticsTracker() {
        // Resets the shared tracker and the event counter together.
        BusinessTrackInterface.getInstance().clear();
        mStep = 0;
    }
}
