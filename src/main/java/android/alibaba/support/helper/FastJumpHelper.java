/*
 * Makes sure at most one "fast jump" navigation happens, chosen either from URLs cached in
 * AppCacheSharedPreferences or from a UGA URL, using process-wide flags. Two of the flags are
 * persisted in the same cache. tryJumpByOtherWay tries three cache keys in a fixed order.
 * tryJumpByUga jumps only after a Facebook callback has been recorded. Each successful jump routes
 * the URL, sends a "fast_jump" tracking event and sets has_jump_by_other_way, which blocks every
 * later attempt.
 */
package android.alibaba.support.helper;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

public class FastJumpHelper {


    /**
     * Held only in memory, so it resets when the process restarts, unlike the two cached flags
     * below.
     */
    private static boolean sHasJumpByFacebook;

    /**
     * Both values are read from the cache when the class loads, so SourcingBase's application
     * context must already be available.
     */
    private static boolean sHasJumpByOtherWay = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "has_jump_by_other_way", false);
    private static boolean sHasFacebookCallback = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "has_facebook_callback", false);

    /**
     * 这里方法不是线程安全的,依赖调用者保证
     */
    public static void setHasFacebookCallback(boolean fastJump) {
        // Updates the in-memory flag and the persisted copy together.
        sHasFacebookCallback = fastJump;
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                "has_facebook_callback", fastJump);
    }

    /**
     * 这里方法不是线程安全的,依赖调用者保证
     */
    public static void setHasJumpByOtherWay(boolean fastJump) {
        sHasJumpByOtherWay = fastJump;
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(),
                "has_jump_by_other_way", fastJump);
    }

    /**
     * 尝试处理通用机制跳转
     */
    public static synchronized void tryJumpByOtherWay() {
        if (sHasJumpByOtherWay) {
            return;
        }

        if (sHasJumpByFacebook) {
            //如果已经则直接返回
            return;
        }

        Application application = SourcingBase.getInstance().getApplicationContext();
        if (application == null) {
            return;
        }

        // The order sets the priority: scheme URL, then across URL, then UGA. The first key with a
        // non-empty cached URL wins.
        if (tryJumpByOtherWay(application, "fast_jump_url_from_across_scheme")) {
            return;
        }

        if (tryJumpByOtherWay(application, "fast_jump_url_from_across_url")) {
            return;
        }

        if (tryJumpByOtherWay(application, "fast_jump_url_from_uga")) {
            return;
        }
    }

    /**
     * 尝试使用UGA进行快速跳转
     */
    public static synchronized boolean tryJumpByUga(Context context, String jumpUrl) {
        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(jumpUrl)) {
            return false;
        }

        if (!sHasFacebookCallback) {
            //如果没有收到Facebook回调则直接返回
            return false;
        }

        if (sHasJumpByFacebook) {
            //如果已经则直接返回
            return false;
        }

        if (sHasJumpByOtherWay) {
            return false;
        }

        // The flag is set and persisted before tracking and routing, so a later call cannot jump a
        // second time.
        setHasJumpByOtherWay(true);
        //立即进行打开方式记录
        TrackMap trackMap = new TrackMap("jump_way", "uga_direct");
        trackMap.addMap("jump_url", jumpUrl);
        MonitorTrackInterface.getInstance().sendCustomEvent("fast_jump", trackMap);

        Router.getInstance().getRouteApi().jumpPage(context, jumpUrl);

        return true;
    }

    private static boolean tryJumpByOtherWay(Context context, String key) {
        String jumpUrl = AppCacheSharedPreferences.getCacheString(context, key);
        if (TextUtils.isEmpty(jumpUrl)) {
            return false;
        }

        // On this path the jump comes before tracking and before the flag is set. If jumpPage
        // throws, the flag stays false.
        Router.getInstance().getRouteApi().jumpPage(context, jumpUrl);
        //立即进行打开方式记录
        TrackMap trackMap = new TrackMap("jump_way", key);
        trackMap.addMap("jump_url", jumpUrl);
        MonitorTrackInterface.getInstance().sendCustomEvent("fast_jump", trackMap);
        setHasJumpByOtherWay(true);

        return true;
    }

    /**
     * 这里方法不是线程安全的,依赖调用者保证
     */
    public static void setHasJumpByFacebook(boolean facebookFastJump) {
        // Only the in-memory flag changes; nothing is persisted.
        sHasJumpByFacebook = facebookFastJump;
    }

}
