/*
 * Static helpers for the share feature. They look up an installed package's info, icon and English
 * label, test whether a package handles ACTION_SEND, build query links for the app's dynamic-link
 * endpoint, and forward share events to analytics. The overloads that take a package name resolve
 * a PackageInfo through getPackageInfo and pass it to the PackageInfo overloads. Lookups return
 * null for a null context, an empty package name or a failed lookup instead of throwing.
 */
package android.alibaba.share;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class ShareUtil {
    public static String getRealString(String string) {
        // Turns null into an empty string and returns any other value unchanged.
        return string == null ? "" : string;
    }
    public static Drawable getAppIcon(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageInfo packgeInfo = getPackageInfo(context, packageName);
            return getAppIcon(context, packgeInfo);
        }
        return null;
    }

    public static Drawable getAppIcon(Context context, PackageInfo packageInfo) {
        if (context != null && packageInfo != null
                && packageInfo.applicationInfo != null) {
            return packageInfo.applicationInfo.loadIcon(context
                    .getPackageManager());
        }
        return null;
    }

    public static String getAppName(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageInfo packgeInfo = getPackageInfo(context, packageName);
            return getAppName(context, packgeInfo);
        }
        return null;
    }

    public static String getAppName(Context context, PackageInfo packageInfo) {
        if (context != null && packageInfo != null
                && packageInfo.applicationInfo != null) {
            try {
                // Loads the target app's resources and switches them to an English locale, so the
                // returned label does not depend on the device language.
                Configuration config=new Configuration();
                config.locale = new Locale("en");
                Resources resources = context.getPackageManager().getResourcesForApplication(packageInfo.packageName);
                resources.updateConfiguration(config,context.getResources().getDisplayMetrics());
                // If the label is not a resource, labelRes is 0 and getString throws. The catch
                // below then makes the method return null.
                String labelEnName = resources.getString(packageInfo.applicationInfo.labelRes);
                return labelEnName;
            } catch (PackageManager.NameNotFoundException e) {
                // nop
            } catch (Exception e) {
                // nop
            }
        }
        return null;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                // GET_ACTIVITIES also fills in the package's activity list.
                return context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                // nop
            } catch (Exception e) {
                // nop
            }
        }
        return null;
    }

    public static boolean isExistShareApp(Activity context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("*/*");
            it.setPackage(packageName);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> infoList = pm.queryIntentActivities(it, 0);
            if (infoList != null && !infoList.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public static String getDynamicLinks(Context context, String utl) {
        if (context != null && !TextUtils.isEmpty(utl)) {
            // The target URL is percent-encoded so it fits inside the link parameter.
            return String.format(
                    "https://your-link-id.app.goo.gl/?link=%s&apn=%s&ibi=%s&isi=%s&amv=%s",
                    Uri.encode(utl), context.getPackageName(), "YOUR_IOS_BUNDLE_ID","YOUR_APP_STORE_ID","69");
        }
        return null;
    }

    public static String getAppDynamicLinkUrl(String ck, String schema, String language) {
        // ...dynamiclink?ck=xxxx&schema=xxxx&language=zh
        StringBuilder sbFinalUrl = new StringBuilder(("https://app.shop.example/dynamiclink?").length() * 2);
        sbFinalUrl.append("https://app.shop.example/dynamiclink?");

        // count records whether a parameter has already been written, so "&" appears only between
        // parameters. For example, ck "a", an empty schema and language "zh" give
        // ...dynamiclink?ck=a&language=zh. If all three are empty the URL ends with "?". Values
        // are appended as given, without encoding.
        int count = 0;
        if (!TextUtils.isEmpty(ck)) {
            sbFinalUrl.append("ck=").append(ck);
            count++;
        }

        if (!TextUtils.isEmpty(schema)) {
            if (count >= 1) {
                sbFinalUrl.append("&");
            }
            sbFinalUrl.append("schema=").append(schema);
            count++;
        }

        if (!TextUtils.isEmpty(language)) {
            if (count >= 1) {
                sbFinalUrl.append("&");
            }
            sbFinalUrl.append("language=").append(language);
            count++;
        }

        return sbFinalUrl.toString();
    }

    public static void onAnalyticsTracker(PageTrackInfo pageInfo, String extra, String controlName) {
        // Does nothing without page info or a page name. The event carries the page name, the
        // control name and the extra string.
        if (pageInfo != null && pageInfo.getPageName() != null) {
            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(pageInfo.getPageName(), controlName, extra, 0);
        }
    }
}
