/*
 * Greys out app screens during a remotely configured time range. init listens for updates to the
 * "sorrow_mode_config" Orange group, reads it once, then hooks activity lifecycle callbacks. Each
 * read stores the time range, member-type list, activity-name list and temporary-switch flag, then
 * re-checks the most recently resumed activity. An activity gets the ColorFilterUtil filter only
 * when it passes four checks: the time is in range, its simple class name matches, the account
 * type matches, and its flag in activityEnableStateMap is true. Created activities start enabled,
 * and setActivityEnableState can turn one off only when supportTempSwitch is set.
 */
package com.alibaba.icbu.app.seller.sorrow;

import android.alibaba.support.util.TimeUtil;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.activity.ActivityLifecycleCallbacksAdapter;
import com.taobao.orange.OrangeConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 哀悼模式控制类
 */
public class SorrowModeController {

    private static final String KEY_ORANGE_NAME = "sorrow_mode_config";
    private static final String KEY_START_TIME = "startTime";
    private static final String KEY_END_TIME = "endTime";
    private static final String KEY_MEMBER_TYPE_LIST = "memberTypeList";
    private static final String KEY_ACTIVITY_LIST = "activityList";
    private static final String KEY_SUPPORT_TEMP_SWITCH = "supportTempSwitch";

    private static final String ORANGE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";


    /**
     * Epoch milliseconds; a missing or unparsable time leaves 0, and with an end of 0 the time
     * check fails for any current time.
     */
    private long startTimeMills = 0;
    private long endTimeMills = 0;
    private boolean supportTempSwitch;
    private String memberTypeListStr;
    private String activityListStr;

    /**
     * Held weakly so a finished activity is not kept alive; set on each resume and read when the
     * config changes.
     */
    private WeakReference<Activity> topActivity;

    /**
     * An entry lives from onActivityCreated to onActivityDestroyed, so activities created before
     * the callbacks were registered have none.
     */
    private final Map<Activity, Boolean> activityEnableStateMap = new HashMap<>();


    private boolean isActivityEnable(Activity activity) {
        if (activity == null) {
            return false;
        }
        Boolean enable = activityEnableStateMap.get(activity);
        // A missing entry counts as disabled.
        return Boolean.TRUE.equals(enable);
    }

    private boolean isActivityMatch(Activity activity) {
        if (activity == null) {
            return false;
        }
        String simpleName = activity.getClass().getSimpleName();
        // A plain substring test on the raw config string: an empty list matches every activity,
        // and the list "MainActivity,ChatActivity" also matches a class named "Activity".
        return TextUtils.isEmpty(activityListStr) || activityListStr.contains(simpleName);
    }

    private boolean isMemberTypeMatch() {
        boolean isEmptyConfig = TextUtils.isEmpty(memberTypeListStr);
        if (isEmptyConfig) {
            return true;
        }
        IcbuService accountService = ServiceManager.getInstance().getService(IcbuService.class);
        if (accountService == null) {
            // Without the account service the member check passes.
            return true;
        }
        String curIcbuAccountType = accountService.getCurIcbuAccountType();
        // An empty account type also passes, and matching is by substring like the activity list.
        return TextUtils.isEmpty(curIcbuAccountType) || memberTypeListStr.contains(curIcbuAccountType);
    }

    private boolean isSwitchOpen(Activity activity) {
        if (!isTimeMatch()) {
            return false;
        }
        if (!isActivityMatch(activity)) {
            return false;
        }
        if (!isMemberTypeMatch()) {
            return false;
        }
        return isActivityEnable(activity);
    }

    private boolean isTimeMatch() {
        long currentTimeMillis = System.currentTimeMillis();
        if (startTimeMills > currentTimeMillis) {
            return false;
        }
        // Both bounds are inclusive: with start 1000 and end 2000, a current time of 1000 or 2000
        // matches and 2001 does not.
        return currentTimeMillis <= endTimeMills;
    }

    private void registerLifeCycleCallbacks() {
        Application context = AppContext.getInstance().getContext();
        // With no application context no callbacks are registered, so no activity is ever filtered
        // on resume.
        if (context == null) {
            return;
        }
        context.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
                // Deciding on every resume picks up config or flag changes when the user returns
                // to a screen.
                tryApplyMode(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every new activity starts enabled.
                activityEnableStateMap.put(activity, true);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Dropping the entry keeps the map from holding destroyed activities.
                activityEnableStateMap.remove(activity);
            }
        });
    }

    private void setupFromOrange() {
        try {
            Map<String, String> config = OrangeConfig.getInstance().getConfigs(KEY_ORANGE_NAME);
            if (config == null) {
                // A null config leaves the previously read values in place.
                return;
            }
            Long endTimeTimestamp = TimeUtil.string2Timestamp(config.get(KEY_END_TIME), ORANGE_TIME_FORMAT);
            Long startTimeTimestamp = TimeUtil.string2Timestamp(config.get(KEY_START_TIME), ORANGE_TIME_FORMAT);
            // A missing or unparsable time becomes 0.
            this.endTimeMills = endTimeTimestamp == null ? 0 : endTimeTimestamp;
            this.startTimeMills = startTimeTimestamp == null ? 0 : startTimeTimestamp;
            this.memberTypeListStr = config.get(KEY_MEMBER_TYPE_LIST);
            this.activityListStr = config.get(KEY_ACTIVITY_LIST);
            // Only the exact string "true" turns the temporary switch on.
            this.supportTempSwitch = "true".equals(config.get(KEY_SUPPORT_TEMP_SWITCH));

            // Applies the new values to the visible activity at once; with no resumed activity
            // yet, nothing happens.
            tryApplyMode(getTopActivity());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the filter when every check passes; otherwise it clears the paint only if the decor
     * view has some layer type set.
     */
    private void tryApplyMode(Activity activity) {
        if (isSwitchOpen(activity)) {
            ColorFilterUtil.getInstance().applyFilter(activity);
        } else if (activity != null && activity.getWindow() != null
                && activity.getWindow().getDecorView().getLayerType() != View.LAYER_TYPE_NONE) {
            // Only a window that was given the filter's layer is touched.
            ColorFilterUtil.getInstance().disableFilter(activity);
        }
    }

    private void tryDisableMode(Activity activity) {
        // Only acts while the flag is still true.
        if (isActivityEnable(activity)) {
            ColorFilterUtil.getInstance().disableFilter(activity);
        }
    }

    public void init() {
        // Each update of the group re-runs setupFromOrange.
        OrangeConfig.getInstance().registerListener(new String[]{KEY_ORANGE_NAME},
                (group, configArgs) -> setupFromOrange(), false);
        setupFromOrange();
        // Runs after the first read, so activities created before this call have no map entry and
        // never get the filter.
        registerLifeCycleCallbacks();
    }

    public void setActivityEnableState(Activity activity, boolean enableMode) {
        Boolean enableState = activityEnableStateMap.get(activity);
        // Untracked activities and requests that match the current state are ignored.
        if (enableState == null || enableState == enableMode) {
            return;
        }
        // Without the temporary switch a disable request does nothing. A disabled activity is
        // flipped back to enabled, but its filter waits for the next resume or config update.
        if (!supportTempSwitch) {
            // 不支持临时切换
            if (!enableState) {
                // 强制enable
                activityEnableStateMap.put(activity, true);
            }
            return;
        }
        if (enableMode) {
            activityEnableStateMap.put(activity, true);
            // Re-enabling applies the filter right away if the other checks pass.
            tryApplyMode(activity);
        } else {
            // Must run before the flag is cleared; once it is false, the enabled check fails and
            // the filter would stay on.
            tryDisableMode(activity);
            activityEnableStateMap.put(activity, false);
        }
    }


    private SorrowModeController() {
    }

    public static SorrowModeController getInstance() {
        return Holder.sInstance;
    }

    public static class Holder {
        private static final SorrowModeController sInstance = new SorrowModeController();

        private Holder() {
        }
    }

    private Activity getTopActivity() {
        // Null when nothing has resumed yet or the activity has been collected.
        return topActivity == null ? null : topActivity.get();
    }


}
