/*
 * Adds home-screen shortcuts for the app and for the ATM entry by broadcasting the launcher's
 * INSTALL_SHORTCUT intent. Before building the intent it queries the launcher's favorites content
 * provider and skips creation when a shortcut with the same title exists. The provider authority
 * comes from resolving the current home activity's package and scanning the providers that package
 * declares. Both shortcuts launch `AppStart` with boolean extras under the `ENTER_MAIN` and
 * `ENTER_ATM` keys.
 */
package com.alibaba.icbu.app.seller.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.AppStart;

import java.util.List;

public class ShortcutHelper {

    /**
     * Extra keys put on the shortcut launch intents.
     */
    public static final String ENTER_MAIN = "enter_main";
    public static final String ENTER_ATM = "enter_atm";

    /**
     * 创建主应用程序的启动快捷方式
     */
    public static void createMainAppShortcut() {
        Context context = AppContext.getInstance().getContext();
        //名称
        String appName = context.getResources().getString(R.string.app_name);
        // Existence is checked by title only, so a shortcut with the same name but another target
        // still counts as existing.
        if (isShortExisted(appName)) {
            return;
        }
        Intent appShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //不允许重复创建
        appShortcut.putExtra("duplicate", false);
        //快捷方式的名称
        appShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        //快捷方式的图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);
        appShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        appShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getMainIntent());
        //发送广播
        context.sendBroadcast(appShortcut);
    }

    /**
     * 创建ATM快捷方式
     */
    public static void createATMShortcut() {
        Context context = AppContext.getInstance().getContext();
        //名称
        String appName = context.getResources().getString(R.string.shortcut_atm);
        if (isShortExisted(appName)) {
            return;
        }
        Intent appShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //不允许重复创建
        appShortcut.putExtra("duplicate", false);
        //快捷方式的名称
        appShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        //快捷方式的图标
        Parcelable shortcutIconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.atm_launcher);
        appShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);

        appShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getATMIntent());
        //发送广播
        context.sendBroadcast(appShortcut);
    }

    /**
     * 判断快捷方式是否已存在
     */
    private static boolean isShortExisted(String shortName) {
        // This `getContext` returns the `Application`, which supplies the content resolver for the
        // favorites query.
        Application application = AppContext.getInstance().getContext();
        String authorityName = getAuthorityName(application);
        String uriStr = "content://" + authorityName + "/favorites?notify=true";
        Uri CONTENT_URI = Uri.parse(uriStr);
        Cursor cursor = application.getContentResolver().query(CONTENT_URI, new String[]{"title", "iconResource"}, "title=?", new String[]{shortName}, null);
        // `count` stays -1 only when the query returned no cursor, so `count >= 0` means a cursor
        // exists and must be closed. The method reports true only when at least one favorite has
        // this title.
        int count = -1;
        if (cursor != null) {
            count = cursor.getCount();
        }
        if (count >= 0) {
            cursor.close();
        }

        return count > 0;
    }

    private static Intent getMainIntent() {
        Intent shortcutIntent = new Intent(AppContext.getInstance().getContext(), AppStart.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.putExtra(ENTER_MAIN, true);
        return shortcutIntent;
    }

    private static Intent getATMIntent() {
        // Starts from the main intent, so the ATM shortcut carries `ENTER_MAIN=true` as well as
        // `ENTER_ATM=true`, and adds `FLAG_ACTIVITY_CLEAR_TOP`.
        Intent shortcutIntent = getMainIntent();
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.putExtra(ENTER_ATM, true);
        return shortcutIntent;
    }

    /**
     * Returns the package of the activity that handles HOME. A result in the "android" package is
     * treated as no specific home app. Any exception, such as an unresolved intent, also yields
     * null.
     */
    private static String getHomePackageName(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
            String packageName = res.activityInfo.packageName;
            if ("android".equals(packageName))
                return null;
            else
                return packageName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resolution order: a null context gives null. With no home package, a fixed launcher
     * authority is chosen by SDK level. Otherwise the first provider of the home package is used
     * whose read permission contains READ_SETTINGS or whose authority contains "launcher". The
     * result is null if none match or an exception occurs.
     */
    private static String getAuthorityName(Context context) {
        String AUTHORITY = null;
        try {
            if (context == null) {
                return AUTHORITY;
            }
            final String ALL_PROVIDER_BY_PRODUCT = getHomePackageName(context);
            if (StringUtil.isEmpty(ALL_PROVIDER_BY_PRODUCT)) {
                // `Build.VERSION.SDK` is a string, so it is parsed before the comparison; levels
                // below 8 get the older authority.
                return Integer.parseInt(Build.VERSION.SDK) < 8 ? "com.android.launcher.settings" : "com.android.launcher2.settings";
            }
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packages != null) {
                for (PackageInfo pak : packages) {
                    if (pak.packageName.equals(ALL_PROVIDER_BY_PRODUCT)) {
                        if (pak.providers != null) {
                            for (int i = 0; i < pak.providers.length; i++) {
                                final ProviderInfo provider = pak.providers[i];
                                if (provider.readPermission != null && provider.readPermission.contains("READ_SETTINGS"))
                                    return provider.authority;
                                else if (provider.authority != null && provider.authority.contains("launcher"))
                                    return provider.authority;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return AUTHORITY;
        }
        return AUTHORITY;
    }
}
