/*
 * Turns an implicit Intent into an explicit one and starts that Activity for a result.
 * resolveActivity pins the intent to the caller's own package and asks the PackageManager for the
 * default match. resolveActivitySafe falls back to listing matches in that package, then in
 * com.taobao.taorecorder, and writes the chosen component into the intent. Every start helper
 * resolves first, so an unresolvable intent ends in ActivityNotFoundException before any start
 * call.
 */
package com.alibaba.mobileim.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * IM 页面通信中心
 */
public class Nav {

    /**
     * 在当前应用内解析可处理该Intent的Activity，context 为空时返回 null
     */
    public static ResolveInfo resolveActivity(Context context, PackageManager pm, Intent intent) {
        if (context == null) {
            return null;
        }

        // Changes the caller's Intent; its package stays set afterwards even when nothing
        // resolves.
        intent.setPackage(context.getPackageName());
        ResolveInfo appResolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return appResolveInfo;
    }

    /**
     * 获取一个直接可用的Intent，找不到处理的Activity时抛出 ActivityNotFoundException
     */
    public static Intent resolveActivitySafe(Context context, PackageManager pm, Intent intent) {
        ResolveInfo appResolveInfo = resolveActivity(context, pm, intent);
        if (appResolveInfo == null) {
            // A null context is one reason for the null result; with no package to search, it
            // fails at once.
            if (context == null) {
                throw new ActivityNotFoundException("No Activity found to handle " + intent);
            }
            intent.setPackage(context.getPackageName());
            List<ResolveInfo> appResolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            if (appResolveInfoList.size() == 0) {
                // 回退到 com.taobao.taorecorder 包内查找
                intent.setPackage("com.taobao.taorecorder");
                appResolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                if (appResolveInfoList.size() == 0) {
                    throw new ActivityNotFoundException("No Activity found to handle " + intent);
                }
            }
            // Only the first match is used, so list order decides the handler when several
            // Activities qualify.
            ResolveInfo resolveInfo = appResolveInfoList.get(0);
            if (resolveInfo == null) {
                throw new ActivityNotFoundException("No Activity found to handle " + intent);
            }
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            intent.setClassName(activityInfo.packageName, activityInfo.name);
        } else {
            ActivityInfo activityInfo = appResolveInfo.activityInfo;
            intent.setClassName(activityInfo.packageName, activityInfo.name);
        }

        return intent;
    }

    public static void startActivityWithUriFromFragment(Fragment fragment, PackageManager pm,
                                                          Intent intent, int requestCode) {
        // getActivity() is null for a fragment that is not attached, which leads to
        // ActivityNotFoundException here.
        intent = resolveActivitySafe(fragment.getActivity(), pm, intent);
        fragment.startActivityForResult(intent,requestCode);
    }

    public static void startActivityWithUri(Fragment fragment, PackageManager pm, Intent intent, int requestCode) {
        startActivityWithUriFromFragment(fragment, pm, intent, requestCode);
    }

    public static void startActivityWithUri(android.app.Activity activity, PackageManager pm, Intent intent, int requestCode) {
        intent = resolveActivitySafe(activity, pm, intent);
        activity.startActivityForResult(intent, requestCode);
    }

}
