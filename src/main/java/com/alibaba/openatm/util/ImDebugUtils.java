/*
 * Debug-only switches and strings kept in the "sp_debug_im" shared-preferences file, plus a debug
 * dialog and an SDK version string. Every read and write first checks ImDebug.debug(), so outside
 * debug or hook mode reads return null and writes are dropped.
 */
package com.alibaba.openatm.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;

public class ImDebugUtils
{
    /**
     * Stored switch states; -1 is also the default that isDebugOpen reads when a key is absent.
     */
    public static final int DEBUG_SWITCH_EMPTY  = -1;
    public static final int DEBUG_SWITCH_CONFIG = 0;
    public static final int DEBUG_SWITCH_CLOSE  = 1;
    public static final int DEBUG_SWITCH_OPEN   = 2;

    public static final String DEBUG_SP_FILE = "sp_debug_im";

    @Nullable
    public static String getDebugBucket(String key)
    {
        if (!ImDebug.debug())
        {
            return null;
        }

        String val = AppCacheSharedPreferences.getCacheString(SourcingBase.getInstance().getApplicationContext(), DEBUG_SP_FILE, key);
        if (TextUtils.isEmpty(val))
        {
            return null;
        }
        return val;
    }

    /**
     * Only positive stored values count: 2 gives true, 1 or any other positive number gives false,
     * while -1 or 0 give null so the caller falls back to its normal configuration.
     */
    @Nullable
    public static Boolean isDebugOpen(String key)
    {
        if (!ImDebug.debug())
        {
            return null;
        }

        int val = AppCacheSharedPreferences.getCacheInteger(SourcingBase.getInstance().getApplicationContext(), DEBUG_SP_FILE, key, -1);
        if (val > 0)
        {
            return val == DEBUG_SWITCH_OPEN;
        }
        return null;
    }

    public static void setDebugOpen(String key, int val)
    {
        if (!ImDebug.debug())
        {
            return;
        }

        AppCacheSharedPreferences.putCacheInteger(SourcingBase.getInstance().getApplicationContext(), DEBUG_SP_FILE, key, val);
    }

    public static void showSampleDialog(String msg)
    {
        if (!ImDebug.debug())
        {
            return;
        }

        // Without a foreground activity there is nothing to attach the dialog to, so the message
        // is skipped without notice.
        Activity activity = ImUtils.getTopActivity();
        if (activity == null)
        {
            return;
        }

        new AlertDialog.Builder(activity).setTitle("Debug").setMessage(msg).setPositiveButton("OK", (d, w) -> {
            d.dismiss();
        }).show();

    }

    /**
     * String overload writes to the same file and key space that getDebugBucket reads, which
     * returns null for an empty stored string.
     */
    public static void setDebugOpen(String key, String val)
    {
        if (!ImDebug.debug())
        {
            return;
        }

        AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().getApplicationContext(), DEBUG_SP_FILE, key, val);
    }

    public static String newImSDKVersion()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("AIM:").append("3.2.4-nopub-icbu")
                .append("  GAEA:").append("4.3.4-impaas.lite")
                .append("\nAliSourcingOpenSSL:").append("1.1.1w");
        return builder.toString();
    }
}
