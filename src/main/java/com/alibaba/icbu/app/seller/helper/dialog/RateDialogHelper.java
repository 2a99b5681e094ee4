/*
 * Gates and records the app rating prompt, which is only ever offered when the app language is
 * Chinese. checkAppRate picks one of two schedules: once any rating has been counted, it uses the
 * rating flag and rating time; otherwise it uses the declined flag, time and count. handleRate and
 * handleDeclared record each outcome through the setters, which write PriviVel and the static
 * caches together. showAppRateDialog keeps at most one dialog open at a time.
 */
package com.alibaba.icbu.app.seller.helper.dialog;

import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.TimeUtil;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;

/**
 * Decides when to show the app rating prompt. State lives in PriviVel and is cached in static fields
 * after the first read, so writes should go through the setters to keep both in step.
 */
public class RateDialogHelper {
    public static final String HAS_RATED = "has_declared";
    public static final int BTN_RATE = 1;
    public static final int BTN_DECLARE = 2;
    public static final int BTN_UNLIKE = 3;

    public static final String HAS_DECLARED = "has_declared";
    public static final String LAST_RATE_TIME = "last_rate_time";
    public static final String RATE_COUNT = "rate_count";

    public static final String LAST_DECLARED_TIME = "last_declared_time";
    public static final String DECLARED_COUNT = "declared_count";

    private static final int RATED_INTERVAL = 20; //20天一次
    private static final int DECLARED_INTERVAL = 15; //15天一次
    private static final int DECLARED_MAX_COUNT = 3; //最多弹3次

    /**
     * Null means the value has not yet been read from PriviVel. Each getter fills its field on the
     * first call and never reads storage again in this process, so values written to PriviVel by
     * other code are not seen here.
     */
    private static Boolean sHasRated;
    private static Long sLastRateTime;
    private static Integer sRateCount;
    private static Boolean sHasDeclared;
    private static Long sLastDeclaredTime;
    private static Integer sDeclaredCount;

    private static Integer sVersionCode;

    private static RateAppDialog dialogInstance;

    public static boolean checkAppRate(Context context) {
        if (!LanguageHelper.getInstance().isChinese()) {
            return false;
        }
        // The rating branch applies once RATE_COUNT is above zero. It shows the prompt unless the
        // app is rated for this version, and only when no rate time is stored or the offset is
        // strictly more than RATED_INTERVAL.
        if (getRateCount(context) > 0) {
            long lastRateTime = getLastRateTime(context);
            return !haveRated(context) && (lastRateTime == 0 || TimeUtil.getDateOffset(System.currentTimeMillis(), lastRateTime) > RATED_INTERVAL);
        } else {
            // Example: not declared, last declined 16 days ago and a count of 2 gives true. A
            // count of 3 gives false whatever the time. After handleDeclared runs, haveDeclared
            // stays true for the current version code, so this branch returns false until that
            // code changes.
            long lastDeclaredTime = getLastDeclaredTime(context);
            boolean hasDeclared = haveDeclared(context);
            int declaredCount = getDeclaredCount(context);
            return !hasDeclared && (lastDeclaredTime == 0 || TimeUtil.getDateOffset(System.currentTimeMillis(), lastDeclaredTime) > DECLARED_INTERVAL) && declaredCount < DECLARED_MAX_COUNT;
        }
    }

    /**
     * Read once per process and appended to the flag keys, so the flags start as false again
     * whenever the version code changes.
     */
    private static int getVersionCode(Context context) {
        if(sVersionCode == null){
            sVersionCode = ApplicationUtil.getVerCode(context);
        }
        return sVersionCode;
    }

    /**
     * Sets the flag, bumps DECLARED_COUNT and stamps the time; checkAppRate's declared branch
     * reads all three.
     */
    public static void handleDeclared(Context context) {
        setHaveDeclared(context, true);
        addDeclaredCount(context);
        setLasDeclaredTime(context, System.currentTimeMillis());
    }

    /**
     * Raising the count above zero moves checkAppRate to its rating branch from then on.
     */
    public static void handleRate(Context context) {
        setHaveRated(context, true);
        addRateCount(context);
        setLastRateTime(context, System.currentTimeMillis());
    }

    public static void addRateCount(Context context) {
        // getRateCount fills the cache, so the value written is the cached count plus one. For
        // example, a stored 2 becomes 3 in both PriviVel and sRateCount.
        if (sRateCount == null) {
            getRateCount(context);
        }
        PriviVel.global().putInt(RATE_COUNT, (sRateCount == null ? 1 : ++sRateCount));
    }

    public static void addDeclaredCount(Context context) {
        if (sDeclaredCount == null) {
            getDeclaredCount(context);
        }
        PriviVel.global().putInt(DECLARED_COUNT, (sDeclaredCount == null ? 1 : ++sDeclaredCount));
    }

    public static boolean haveRated(Context context) {
        if (sHasRated != null) {
            return sHasRated;
        }
        // The key is HAS_DECLARED plus the version code; for example, version 120 gives
        // has_declared120.
        sHasRated = PriviVel.global().getBoolean(HAS_DECLARED + getVersionCode(context), false);
        return sHasRated;
    }

    public static boolean haveDeclared(Context context) {
        if (sHasDeclared != null) {
            return sHasDeclared;
        }
        sHasDeclared = PriviVel.global().getBoolean(HAS_DECLARED + getVersionCode(context), false);
        return sHasDeclared;
    }

    public static void setHaveRated(Context context, boolean rated) {
        PriviVel.global().putBoolean(HAS_DECLARED + getVersionCode(context), rated);
        sHasRated = rated;
    }

    public static void setHaveDeclared(Context context, boolean declared) {
        PriviVel.global().putBoolean(HAS_DECLARED + getVersionCode(context), declared);
        sHasDeclared = declared;
    }

    public static long getLastRateTime(Context context) {
        if (sLastRateTime != null) {
            return sLastRateTime;
        }
        sLastRateTime = PriviVel.global().getLong(LAST_RATE_TIME, 0L);
        return sLastRateTime;
    }

    public static void setLastRateTime(Context context, long lastRateTime) {
        PriviVel.global().putLong(LAST_RATE_TIME, lastRateTime);
        sLastRateTime = lastRateTime;
    }

    public static int getRateCount(Context context) {
        if (sRateCount != null) {
            return sRateCount;
        }
        sRateCount = PriviVel.global().getInt(RATE_COUNT, 0);
        return sRateCount;
    }

    public static long getLastDeclaredTime(Context context) {
        if (sLastDeclaredTime != null) {
            return sLastDeclaredTime;
        }
        sLastDeclaredTime = PriviVel.global().getLong(LAST_DECLARED_TIME, 0L);
        return sLastDeclaredTime;
    }

    public static void setLasDeclaredTime(Context context, long lastDeclaredTime) {
        PriviVel.global().putLong(LAST_DECLARED_TIME, lastDeclaredTime);
        sLastDeclaredTime = lastDeclaredTime;
    }

    public static int getDeclaredCount(Context context) {
        if (sDeclaredCount != null) {
            return sDeclaredCount;
        }
        sDeclaredCount = PriviVel.global().getInt(DECLARED_COUNT, 0);
        return sDeclaredCount;
    }

    /**
     * Overwrites the count directly in storage and cache; saving 0 sends checkAppRate back to its
     * declared branch.
     */
    public static void saveRateCount(Context context, int rateCount) {
        PriviVel.global().putInt(RATE_COUNT, rateCount);
        sRateCount = rateCount;
    }

    public static void showAppRateDialog(Activity activity, final DialogInterface.OnClickListener onClickListener, final DialogInterface.OnDismissListener onDismissListener, String reason) {
        // Only one dialog is kept. A dialog that is showing is dismissed first, and any exception
        // from that is swallowed because dialogInstance is replaced on the next line anyway.
        if (dialogInstance != null && dialogInstance.isShowing()) {
            try {
                dialogInstance.dismiss();
                dialogInstance = null;
            } catch (Exception e) {
                // igore
            }
        }
        dialogInstance = RateAppDialog.createDialog(activity, reason);
        dialogInstance.setOnBtnClickListener(onClickListener);
        // Wraps the caller's listener so the static reference is cleared after every dismiss,
        // letting a later call start fresh.
        dialogInstance.setDialogDismissListener(onDismissListener1 -> {
            onDismissListener.onDismiss(onDismissListener1);
            dialogInstance = null;
        });
        dialogInstance.show();
    }
}
