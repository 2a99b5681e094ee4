/*
 * Static helpers shared across the app: hashing and number parsing, percent and count formatting,
 * sorting dates into today, yesterday and earlier, URL checks and rewrites, file copying, activity
 * launching, view visibility and load-state toggling, screen and resource metrics, and HTML block
 * stripping. Many of them read the application Context from AppContext rather than taking one. The
 * day helpers share cached midnight and year bounds in static fields, which checkCurYearAndDayTime
 * recomputes lazily before each use once a full day has passed since the cached midnight. The
 * regex helpers compile their patterns on first use and keep them in static fields. The nested
 * ReferenceCleaner works in three steps: it follows focus changes, waits for the focused view to
 * detach, then runs one pass at idle time to release views the input method manager still holds.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.StatFs;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.CleanUIEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.mc.service.MCService;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.utils.FastDateFormat;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.ObjectUtils;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.component.CoStatusLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Set once when the class loads, from the fixed prefix and a UUID from getUUID.
     */
    protected static String uniqueId = "Utils " + getUUID();
    private static final String sTAG = "Utils";
    private static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
    /**
     * Local midnight at the start of the cached current day, in milliseconds; -1 means not
     * computed yet, so the first day check makes checkCurYearAndDayTime fill this field, curYear
     * and nextYear.
     */
    private static long curDay = -1;
    /**
     * Midnight on January 1 of the cached year; together with nextYear it bounds the half-open
     * range that isCurYear tests.
     */
    private static long curYear = -1;
    private static long nextYear = -1;
    private static final String QR_EXTRA = "oa";
    /**
     * Compiled on the first isTaobaoLoginUrl call and reused after that.
     */
    private static Pattern sLoginTaobaoUrlPattern;

    /**
     * Turns each byte into two lowercase hex digits, high nibble first. The byte is widened to int
     * before the shift, so the & 0xf after >>> 4 is what keeps the sign bits out; e.g. -85 (0xAB)
     * gives 'a' then 'b'.
     */
    private static final String byteToHexString(byte[] bytes) {
        final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        final int hexByteSize = 2;
        char[] resultCharArray = new char[bytes.length * hexByteSize];
        int index = 0;
        for (byte b : bytes) {
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        return new String(resultCharArray);
    }

    /**
     * Global preference key of the message-channel (rainbow) host saved for the named
     * environment; getRainbowPortKey is the key of its port.
     */
    public static String getRainbowHostKey(String envName) {
        return "rainbow_host_" + envName;
    }

    public static String getRainbowPortKey(String envName) {
        return "rainbow_port_" + envName;
    }

    /**
     * MD算法加密
     *
     * @param str
     *
     * @return
     */
    public static String md5(String str) {
        // Null or empty input returns null rather than a hash, so callers must check for null.
        if (str == null || str.isEmpty()) {
            return null;
        }
        String encoded = null;
        try {
            // 拿到一个MD5转换器(同样，这里可以换成SHA1
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 输入的字符串转换成字节数组
            char[] chars = str.toCharArray();
            // Each char is cast to a byte, so only its low eight bits reach the digest; for ASCII
            // text this is the same as hashing the ASCII bytes, but other characters give a
            // different hash than their UTF-8 encoding would.
            byte[] byteArray = new byte[chars.length];
            for (int i = 0; i < chars.length; i++) {
                byteArray[i] = (byte)chars[i];
            }
            // 转换并返回结果，也是字节数组，包含16个元素
            byte[] md5Bytes = messageDigest.digest(byteArray);
            // The 16 digest bytes become a 32-character lowercase hex string.
            encoded = byteToHexString(md5Bytes);
        } catch (Exception e) {
            // Any failure is only logged, and the method then returns null.
            LogUtil.i(sTAG, e.getMessage());
        }
        return encoded;
    }

    /**
     * 计算百分比
     *
     * @param total          total value
     * @param count          part value
     * @param fractionDigits maximum fraction digits of the result
     *
     * @return percent string, e.g. 12.5%
     */
    public static String calcPersent(int total, int count, int fractionDigits) {
        // A zero total skips the division, which would otherwise throw ArithmeticException.
        if (total != 0) {
            BigDecimal totalDecimal = new BigDecimal(total);
            // The ratio is kept to five decimals with half-up rounding before formatting; e.g.
            // total 8 and count 1 give 0.12500, which the percent format shows as 12.5% with one
            // fraction digit.
            BigDecimal ratio = new BigDecimal(count).divide(totalDecimal, 5, RoundingMode.HALF_UP);
            // The percent instance multiplies by 100 and follows the default locale, so the
            // separator and the sign placement vary by locale.
            NumberFormat percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMaximumFractionDigits(fractionDigits);
            return percentFormat.format(ratio);
        }
        // With a zero total the result is zero at the requested scale, e.g. two digits give 0.00%
        // and zero digits give 0%; this path does not use the locale.
        return BigDecimal.ZERO.setScale(fractionDigits).toPlainString() + "%";
    }

    /**
     * 字符串转成整数, 出错返回默认值
     *
     * @param value String value
     * @param def   Default return value
     *
     * @return Number value, if value is null or parse failed, returns def
     *
     * @see #parseLong(String, long)
     */
    public static int parseInt(String value, int def) {
        // Null and empty strings return the default without logging. Only a string that fails to
        // parse is logged, such as "12a" or "3000000000", which is outside the int range.
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            Log.e(sTAG, value + " to int failed. ", ex);
            return def;
        }
    }

    /**
     * 字符串转成长整数, 出错返回默认值
     *
     * @param value String value
     * @param def   Default return value
     *
     * @return Number value, if value is null or parse failed, returns def
     *
     * @see #parseInt(String, int)
     */
    public static long parseLong(String value, long def) {
        // Same rules as parseInt but over the long range, so "3000000000" parses here.
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ex) {
            Log.e(sTAG, value + " to int failed. ", ex);
            return def;
        }
    }

    /**
     * Byte stream to String
     *
     * @param data     byte data
     * @param charName character name
     *
     * @return String
     */
    static public String getString(final byte[] data, String charName) {
        // Both arguments are checked first, and a bad one is rejected with
        // IllegalArgumentException.
        if (data == null) {
            throw new IllegalArgumentException("Parameter may not be null");
        }
        if (charName == null || charName.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }

        String result = null;
        try {
            result = new String(data, 0, data.length, charName);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset instead of
            // failing.
            result = new String(data, 0, data.length);
        }
        return result;
    }

    /**
     * 判断当前是否有网络连接
     *
     * @param showToast 有网络情况下不显示，无网络情况下，是否显示
     *
     * @return true=有网络, false=无网络。
     */
    public static boolean checkNetwork(boolean showToast) {
        // The network state is read through the application context, so this works without an
        // activity.
        if (!NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
            if (showToast) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.network_is_invalid);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The file-server thumbnail (100x100) of an avatar image url; urls that are not jpg or png
     * stay as they are.
     */
    public static String limitAvatarSizeByUrl(String url) {
        return android.alibaba.support.util.FileServer2ImageSizeUtil.getImageUrlBySize(url,
                android.alibaba.support.util.FileServer2ImageSizeUtil.FileServer2ImageSizeConstants.FS2_IMAGE_SIZE_100);
    }

    public static Map<String, String> convertBundleToMap(Bundle bundle) {
        // A null bundle gives an empty map; each value is turned into a string by
        // ObjectUtils.toString.
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, ObjectUtils.toString(bundle.get(key)));
            }
        }
        return map;
    }

    /**
     * Each entry of the object as a string of the bundle, as convertJsonToMap reads them; null
     * gives null.
     */
    public static Bundle convertJsonToBundle(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : convertJsonToMap(jsonObject).entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    public static Map<String, String> convertJsonToMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        if (jsonObject != null) {
            // optString gives the text form of any value, so a nested object or array becomes its
            // JSON text; a null object gives an empty map.
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.optString(key));
            }
        }
        return map;
    }

    /**
     * Copy a file, creating the parent directories of the target if needed
     *
     * @return true if the copy succeeded
     */
    public static boolean copyFile(File source, File target) {
        // Both streams start as null so that the finally block closes only what was actually
        // opened.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            File parentFile = target.getParentFile();
            // Missing parent directories are created before the output stream opens, because
            // FileOutputStream fails when the folder does not exist.
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            out = new FileOutputStream(target);
            copyStream(in, out);
            out.flush();
            return true;
        } catch (IOException e) {
            // Any IOException, including a missing source, returns false; bytes written before the
            // failure stay in the target.
            LogUtil.e(sTAG, "Failed to copy asset file: " + source.getPath(), e);
            return false;
        } finally {
            // Close failures are ignored, so one failing close neither skips the other close nor
            // changes the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 16 KB chunks until read reports the end of the stream with -1; each time only
        // the bytes actually read are written.
        byte[] buffer = new byte[16384];
        while (true) {
            int read = in.read(buffer);
            if (read == -1) {
                return;
            }
            out.write(buffer, 0, read);
        }
    }

    /**
     * Get current topActivity
     *
     * @param context
     */
    public static ComponentName getTopActivityInfo(Context context) {
        // Only the first running task is requested, and its top activity is the answer.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when no running task is returned.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        ActivityManager.RunningTaskInfo task = tasks.get(0);
        return task.topActivity;
    }

    /**
     * 判断APP是否安装
     *
     * @param bundleName bundleName
     */
    public static boolean isAppInstalled(String bundleName) {
        // The installed-application list is scanned first, and the package is looked up directly
        // only if that scan misses; either check finding the package returns true.
        if (checkInstallByAllInstalled(bundleName)) {
            return true;
        }
        return checkInstallByPackageInfo(bundleName);
    }

    /**
     * Whether the top activity belongs to another package.
     *
     * @return true if another app is at the top of the task stack
     */
    public static boolean isBackground() {
        // If the top task's activity belongs to a different package, the app counts as in the
        // background; a null component is not taken as background.
        ComponentName cn = Utils.getTopActivityInfo(AppContext.getInstance().getContext());
        if (cn != null && !AppContext.getInstance().getContext().getPackageName().equals(cn.getPackageName())) {
            return true;
        }
        ActivityManager activityManager = (ActivityManager)AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
        }
        return false;
    }

    private static boolean checkInstallByAllInstalled(String bundleName) {
        // Lists every installed application with metadata, compares package names with
        // StringUtils.equals, and logs the outcome.
        List<ApplicationInfo> packages = AppContext.getInstance().getContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (StringUtils.equals(packageInfo.packageName, bundleName)) {
                LogUtil.e(sTAG, "isAppInstalled() :", true);
                return true;
            }
        }
        LogUtil.e(sTAG, "isAppInstalled() :", false);
        return false;
    }

    private static boolean checkInstallByPackageInfo(String packageName) {
        PackageInfo info = null;
        PackageManager mgr = AppContext.getInstance().getContext().getPackageManager();
        try {
            // A missing package throws NameNotFoundException, which leaves info null so the method
            // returns false; runtime errors from the package manager are handled the same way.
            info = mgr.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException ex) {
            LogUtil.e(sTAG, "isAppInstalled() encountered exception!", ex);
        } catch (RuntimeException ex) {
            LogUtil.e(sTAG, "isAppInstalled() encountered exception!", ex);
        }
        return info != null;
    }

    /**
     * 跳转到应用市场(Google Play)的本应用详情页
     *
     * @return
     */
    public static boolean checkJumpMarket(Context mContext) {
        boolean canStartGp = false;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The market scheme asks for the details page of this app, using the context's own
            // package name.
            intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
            // resolveActivity finds which activity would handle the intent, and the page is opened
            // only when that activity belongs to the store package named below, so other handlers
            // are never launched.
            ComponentName cn = intent.resolveActivity(mContext.getPackageManager());
            if (cn != null) {
                String pN = cn.getPackageName();
                String appPkgName = "com.android.vending";
                if (StringUtils.equals(appPkgName, pN)) {
                    mContext.startActivity(intent);
                    canStartGp = true;
                }
            }
        } catch (Exception e) {
        }
        // Any exception while resolving or starting leaves the result false.
        return canStartGp;
    }

    /**
     * 获取当前可见的顶层Activity
     *
     * @return
     */
    public static Activity getTopActivity() {
        return AppVisibleManager.getInstance().getTopVisibleActivity();
    }

    /**
     * Shows the image of the url in the view, cropped to fill it with corners rounded by the given
     * radius in pixels; the default resource stands while loading and when the load fails.
     */
    public static void displayRoundImage(Context context, android.widget.ImageView imageView, String url, int defaultResId, int radiusPx) {
        // A null context or a null view makes this a no-op.
        if (context == null || imageView == null) {
            return;
        }
        try {
            // CenterCrop runs before RoundedCorners, so the corners are cut from the
            // already-filled image. The radius is raised to at least 1 because Glide's
            // RoundedCorners rejects radii that are not positive.
            com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = com.bumptech.glide.Glide.with(context).load(url)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            new com.bumptech.glide.load.resource.bitmap.RoundedCorners(Math.max(1, radiusPx)));
            // A zero resource id means no placeholder and no error image are set.
            if (defaultResId != 0) {
                request = request.placeholder(defaultResId).error(defaultResId);
            }
            request.into(imageView);
        } catch (IllegalArgumentException e) {
            // the activity of the context is already destroyed
        }
    }

    /**
     * A count as shown in the plugin center: below ten thousand as it is, above in thousands with
     * one decimal (12345 gives "12.3K"). The context gives the locale of the number.
     */
    public static String changBigNumber(Context context, int number) {
        // Values below ten thousand, negatives included, are returned unchanged.
        if (number < 10000) {
            return String.valueOf(number);
        }
        // The first locale of the context's configuration decides the decimal separator; without a
        // context the default locale is used.
        java.util.Locale locale = context != null
                ? context.getResources().getConfiguration().getLocales().get(0) : java.util.Locale.getDefault();
        // Dividing by 1000f keeps the fraction, e.g. 20000 formats as 20.0 and 12345 as 12.3.
        String text = String.format(locale, "%.1f", number / 1000f);
        // A trailing zero decimal is cut with either separator, so 20000 ends as 20K while 12345
        // keeps 12.3K.
        if (text.endsWith(".0") || text.endsWith(",0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "K";
    }

    /**
     * 获取消息角标时显示的String
     *
     * @param unreadCount
     *
     * @return 如果未读数小于等于0，返回null；如果未读数大于99，返回"..."；否则返回这个未读数
     */
    public static String formatUnreadString(long unreadCount) {
        // e.g. 0 or -3 give null, 42 gives "42", and 100 gives "...".
        if (unreadCount <= 0) {
            return null;
        }
        if (unreadCount > 99) {
            return "...";
        }
        return String.valueOf(unreadCount);
    }

    /**
     * Whether the package of the context is built debuggable.
     */
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Parses an API date string "yyyy-MM-dd HH:mm:ss"; an empty or unparsable string gives null.
     */
    public static Date parseApiDateStrToDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        try {
            // A new SimpleDateFormat is made on each call because that class keeps parse state and
            // cannot be shared across threads. Parsing uses the default time zone.
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(dateStr);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /**
     * 智能显示时间的规则
     *
     * @param date
     *
     * @return
     */
    public static String formatSmartTimeStr(Date date) {
        // A null date gives an empty string.
        if (date == null) {
            return "";
        }
        // The day checks here use the cached midnight bounds, so "today" runs from local midnight
        // to the next midnight, not over the last 24 hours.
        if (isCurDay(date)) {
            return format(date, "HH:mm", null, null);
        } else {
            Context context = AppContext.getInstance().getContext();
            // Yesterday and the day before put the HH:mm time into localized string resources.
            // Dates outside these three days fall through to the year check, so a future date in
            // this year shows as MM-dd HH:mm.
            if (isYesterday(date)) {
                String time = format(date, "HH:mm", null, null);
                return context.getString(R.string.time_yesterday, time);
            }
            if (isTheDayBeforeYesterday(date)) {
                String time = format(date, "HH:mm", null, null);
                return context.getString(R.string.time_theday_before_yesterday, time);
            } else if (isCurYear(date)) {
                final String formatPatten = "MM-dd HH:mm";
                return format(date, formatPatten, null, null);
            } else {
                // Dates outside the current year also carry the year.
                final String formatPatten = "yyyy-MM-dd HH:mm";
                return format(date, formatPatten, null, null);
            }
        }
    }

    /**
     * 刷新时间显示的规则
     *
     * @param date
     *
     * @return
     */
    public static String formatRefreshTimeStr(Date date) {
        if (date == null) {
            return "";
        }

        // Unlike formatSmartTimeStr, this compares calendar days through DateUtils against a fresh
        // now, and yesterday and the day before get an empty time argument.
        Date cur = new Date();
        if (DateUtils.isSameDay(cur, date)) {
            // A refresh today shows its time, with seconds, inside the refresh tip resource.
            String time = format(date, "HH:mm:ss", null, null);
            return AppContext.getInstance().getContext().getString(R.string.refresh_tips, time);
        } else if (isYesterday(date, cur)) {
            return AppContext.getInstance().getContext().getString(R.string.time_yesterday, "");
        } else if (isTheDayBeforeYesterday(date, cur)) {
            return AppContext.getInstance().getContext().getString(R.string.time_theday_before_yesterday, "");
        } else {
            // Anything older, and any date after today, shows only the date.
            final String formatPatten = "yyyy-MM-dd";
            return format(date, formatPatten, null, null);
        }

    }

    public static boolean isTheDayBeforeYesterday(Date date, Date cur) {
        // Steps back two days from cur and compares only the calendar day, ignoring the time of
        // day.
        Date theDayBeforeYesterday = DateUtils.addDays(cur, -2);
        if (DateUtils.isSameDay(date, theDayBeforeYesterday)) {
            return true;
        }

        return false;
    }

    public static boolean isYesterday(Date date, Date cur) {
        // Steps back one day from cur, so any time on that calendar day counts.
        Date yesterday = DateUtils.addDays(cur, -1);
        if (DateUtils.isSameDay(date, yesterday)) {
            return true;
        }
        return false;
    }

    public static boolean isTheDayBeforeYesterday(Date date) {
        checkCurYearAndDayTime();
        long time = date.getTime();
        // curDay minus one day is the start of yesterday, and the check accepts times in the 24
        // hours before that; e.g. 23:00 on the day before yesterday is one hour before the start
        // of yesterday and passes.
        long theDayBeforeYesterday = curDay - MILLIS_PER_DAY;
        return time < theDayBeforeYesterday && theDayBeforeYesterday - time < MILLIS_PER_DAY;
    }

    public static boolean isYesterday(Date date) {
        checkCurYearAndDayTime();
        long time = date.getTime();
        // Accepts the 24 hours before the cached midnight: a time one hour before midnight gives a
        // gap of one hour and passes, while midnight itself fails because the time must be
        // strictly earlier.
        return time < curDay && curDay - time < MILLIS_PER_DAY;
    }

    public static boolean isCurDay(Date date) {
        checkCurYearAndDayTime();
        long time = date.getTime();
        // A half-open range from the cached midnight up to, but not including, the next midnight.
        return time >= curDay && time < curDay + MILLIS_PER_DAY;
    }

    private static void checkCurYearAndDayTime() {
        Date date = new Date();
        long current = date.getTime();
        // The bounds are recomputed on first use or once a full day has passed since the cached
        // midnight; e.g. a cache set at midnight of one day is redone at 00:05 the next day, when
        // the gap is 24 h 5 min.
        if (-1 == curDay || current - curDay >= MILLIS_PER_DAY) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Clearing every field below the day gives local midnight of today.
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            curDay = calendar.getTimeInMillis();

            // The same calendar is reused, so setting day 1 of month 0 gives midnight on January
            // 1; the order matters because each set builds on the time already cleared.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, 0);
            curYear = calendar.getTimeInMillis();

            // Adding one to the year gives the next January 1, which is the exclusive upper bound.
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
            nextYear = calendar.getTimeInMillis();
        }
    }

    public static boolean isCurYear(Date date) {
        checkCurYearAndDayTime();
        long time = date.getTime();
        // The range is half-open, so midnight on the next January 1 already counts as next year.
        return time >= curYear && time < nextYear;
    }

    /**
     * 是否为淘宝、天猫或一淘域名的URL
     *
     * @param url
     *
     * @return
     */
    public static boolean isSanTaoURL(String url) {
        boolean ret = false;
        try {
            // A malformed or null url makes the URL constructor throw; the exception is logged and
            // the result stays false.
            URL aURL = new URL(url);
            String strHostName = aURL.getHost();
            // The suffixes include the leading dot, so a bare host equal to the domain itself,
            // with no subdomain, does not match.
            if (strHostName.endsWith(".taobao.com")
                || strHostName.endsWith(".tmall.com")
                || strHostName.endsWith(".cyrarex.com")) {
                ret = true;
            } else {
                ret = strHostName.endsWith(".taobao.net")
                    || strHostName.endsWith(".tmall.net")
                    || strHostName.endsWith(".etao.net");
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
        }
        return ret;
    }

    /**
     * 是否为手淘登陆页面的URL
     *
     * @param url the url of login page to test
     *
     * @return true if it's a Taobao login url
     */
    public static boolean isTaobaoLoginUrl(String url) {
        try {
            if (sLoginTaobaoUrlPattern == null) {
                // The pattern is anchored at the start. It requires http or https, a login host
                // with an optional environment label, and one of the listed login paths; because
                // find is used, any suffix such as a query string is accepted.
                sLoginTaobaoUrlPattern = Pattern.compile(
                    "^(http|https)://login(\\.(m|wapa|daily|waptest))?\\.(taobao|tmall)\\.(com|net)"
                        + "/((member/login\\.jhtml)|(login/)|((login/)?login\\.htm))");
            }
            return sLoginTaobaoUrlPattern.matcher(url).find();
        } catch (Exception e) {
            // A null url makes matcher throw; that is logged and answered with false.
            LogUtil.e(sTAG, "", e);
            return false;
        }
    }

    public static boolean isOpenFMCardUrl(String url) {
        // A plain prefix match on the fixed http address, so the https form or any other host
        // returns false.
        if (StringUtils.startsWith(url, "http://www.taobao.com/go/act/daldafen/gotofm.php")) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否为数字
     *
     * @param str
     *
     * @return
     */
    public static boolean isNumber(String str) {

        // Commas and dots are stripped before the digit check, so "1,234.5" is accepted and so is
        // "1..2", while "-5" fails because the minus sign is not a digit.
        str = StringUtils.replace(str, ",", "");
        str = StringUtils.replace(str, ".", "");
        /**
         * StringUtils.isNumeric 用于检查所有字符是否都是数字，空字符串返回 false
         */
        if (StringUtils.isNumeric(str)) {
            return true;
        } else {
            return false;
        }
    }

    public static String removeUrlScene(final String url) {
        // Blank input, null included, is returned unchanged.
        if (StringUtils.isBlank(url)) {
            return url;
        }
        // The lazy match runs from a & or ? through the jdyscene parameter up to the next & or ?,
        // or to the end; e.g. "p?a=1&jdyscene=2&b=3" becomes "p?a=1&b=3", and every occurrence is
        // removed.
        String reg = "[&?]jdyscene.*?(?=&|\\?|$)";

        String newUrl = url.replaceAll(reg, "");

        return newUrl;
    }

    public static String getOADisplayName(String displayName, String oadName) {
        // An empty second name gives the first, an empty first name gives the second, and two
        // different names give "first(second)", e.g. "a" and "b" give "a(b)"; equal names collapse
        // to one.
        if (StringUtils.isEmpty(oadName)) {
            return displayName;
        } else if (StringUtils.isEmpty(displayName)) {
            return oadName;
        } else if (!StringUtils.equals(displayName, oadName)) {
            return String.format("%s(%s)", displayName, oadName);
        }
        return displayName;
    }

    public static void visitPlugin(String selectedShopAppKey, long userId) {
        // Delegates with no category.
        visitPlugin(selectedShopAppKey, null, userId);
    }

    public static void visitPlugin(String selectedShopAppKey, String category, long userId) {
        try {
            JSONObject pluginObj = new JSONObject();
            pluginObj.put("appkey", selectedShopAppKey);
            // org.json removes a key when put is given null, so a null category leaves no category
            // entry.
            pluginObj.put("category", category);
            pluginObj.put("key_plugin_select_shop", "true");

            // The plugin data travels as JSON text inside an openPlugin protocol uri, which the
            // executor runs for the given user.
            Uri uri = UniformUri.buildProtocolUri("openPlugin", pluginObj.toString(), "plugin_list");
            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, userId, null);
        } catch (JSONException e) {
            LogUtil.e(sTAG, e.getMessage());
        }
    }

    public static boolean isFileExists(String path) {
        // A null path gives false rather than reaching File.
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    public static float getWidthInPx(Context activity) {
        // The width in pixels from the display metrics of the context's resources.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isProcessRunning(final String processName) {
        ActivityManager mActivityManager = (ActivityManager)AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
        if (procList == null) {
            return false;
        } else {
            int size = procList.size();
            for (int x = 0; x < size; x++) {
                ActivityManager.RunningAppProcessInfo proc = procList.get(x);
                // An exact, case-sensitive name match over the running processes; a null list
                // gives false.
                if (proc.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isQnOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks;
        try {
            // A NullPointerException from the task query is logged and treated as not in the
            // foreground.
            tasks = manager.getRunningTasks(1);
        } catch (NullPointerException ex) {
            LogUtil.e(sTAG, ex.getMessage());
            return false;
        }
        if (tasks != null && tasks.size() > 0) {
            // Compares the package of the task's base activity, so the app still counts as in the
            // foreground when its task is on top, even if another package's activity sits above
            // its root.
            return StringUtils.equals(tasks.get(0).baseActivity.getPackageName(), AppContext.getInstance().getContext().getPackageName());
        }
        return false;
    }

    /**
     * 主动退出应用
     */
    public static void killSelf() {

        try {
            // killProcess ends this process, System.exit is a further attempt, and any throwable
            // is only logged.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable t) {
            Log.e("Utils", "Can not kill process !", t);
        }
    }

    public static void unbindService(Context context) {
        // Only the main process tears down these services and posts the clean event; in any other
        // process the call does nothing.
        if (ProcessUtils.isMainProcess()) {
            MCService.stop();
            MtopWrapper.uninit();
            QnTrackUtil.appMonitorDestroy();
            MsgBus.postMsg(new CleanUIEvent(1));
        }
    }

    /**
     * Start an activity
     */
    public static void startActivity(Context context, Class activityClass, long userId) {
        // Builds the intent through getStartIntent, so the user id extra and the task flag follow
        // the same rules.
        context.startActivity(getStartIntent(context, activityClass, userId));
    }

    /**
     * 获取启动某个Activity的Intent
     *
     * @param context
     * @param activityClass
     *
     * @return
     */
    public static Intent getStartIntent(Context context, Class activityClass, long userId) {
        Intent intent = new Intent(context, activityClass);
        // The user id is passed under key_user_id.
        intent.putExtra("key_user_id", userId);
        // A non-activity context has no task to join, and Android rejects such a start unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Start an activity
     */
    public static void startActivity(Context context, String packageName, String activityName, long userId) {
        ComponentName componentName = new ComponentName(packageName, activityName);
        Intent it = new Intent();
        it.setComponent(componentName);
        if (!(context instanceof Activity)) {
            // setFlags replaces flags rather than adding to them, and since the intent is new,
            // only the new-task flag is set.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        it.putExtra("key_user_id", userId);
        // A failed start, such as one naming a component that does not exist, is logged and
        // swallowed.
        try {
            context.startActivity(it);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
    }

    /**
     * get this device screen size
     */
    public static Point getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        // getRealSize includes the areas taken by system bars such as the navigation bar.
        display.getRealSize(screenSize);
        return screenSize;
    }

    /**
     * Set Text with partially foreground color
     *
     * @param string  add color string
     * @param keyword color keyword
     * @param view    attach view
     */
    public static <T extends TextView> void setTextWithColorSpan(@NonNull String string, @NonNull String keyword, @NonNull T view) {
        // Uses a fixed default color for the span.
        setTextWithColorSpan(string, keyword, view, new ForegroundColorSpan(0xFF0894EC));
    }

    /**
     * Set Text with partially foreground color
     *
     * @param string          add color string
     * @param keyword         color keyword
     * @param view            attach view
     * @param colorSpanCustom more custom foreground color
     */
    public static <T extends TextView> void setTextWithColorSpan(@NonNull String string, @NonNull String keyword, @NonNull T view, ForegroundColorSpan colorSpanCustom) {
        // An empty keyword leaves the view untouched; its text is not set at all.
        if (StringUtils.isNotEmpty(keyword)) {
            SpannableString ss = new SpannableString(string);
            // Only the first occurrence of the keyword is colored; when the keyword is absent, the
            // plain text is still set.
            int index = StringUtils.indexOf(string, keyword);

            if (index != -1) {
                // INCLUSIVE_EXCLUSIVE makes text inserted at the start of the span take the color,
                // while text added at its end does not.
                ss.setSpan(colorSpanCustom,
                    index,
                    index + keyword.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            view.setText(ss);
        }
    }

    /**
     * Gets the available bytes on external storage
     */
    public static long getDataAvailable(Context context) {
        try {
            // Measures the external storage root; the block size times the count of available
            // blocks gives bytes, and the product is a long because blockSize is long.
            StatFs datafs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = datafs.getBlockSize();
            int availableBlocks = datafs.getAvailableBlocks();
            return blockSize * availableBlocks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any error, such as storage that cannot be read, gives 0.
        return 0;
    }

    /**
     * Gets the status bar height from the system dimension, falling back to the default one
     *
     * @param context
     *
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight;
        try {
            // Looks up the platform dimension by name; when it is missing the lookup returns 0,
            // and the app's own default dimension is used instead.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int dimenId = resourceId <= 0 ? R.dimen.defaut_status_bar_height : resourceId;
            statusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
        } catch (Exception e) {
            // The fallback reads the app default when reading the chosen dimension throws.
            statusBarHeight = context.getResources().getDimensionPixelSize(R.dimen.defaut_status_bar_height);
        }
        return statusBarHeight;
    }

    /**
     * Gets the status bar height
     *
     * @param context
     *
     * @return
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = 0;
        // The context must be an Activity, since it is cast to one; the top of its window's
        // visible frame is the height taken by the status bar.
        Rect localRect = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        statusHeight = localRect.top;
        // A zero top, as when the window is not laid out yet, leads to reading the platform status
        // bar dimension through reflection on the internal dimen class.
        if (0 == statusHeight) {
            try {
                Class cls = Class.forName("com.android.internal.R$dimen");
                Object objRect = cls.newInstance();
                // The field value is a resource id, turned into pixels below; any reflection
                // failure leaves the height at 0.
                int iHeight = Integer.parseInt(cls.getField("status_bar_height").get(objRect).toString());
                statusHeight = context.getResources().getDimensionPixelSize(iHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    /**
     * Get a UUID string
     *
     * @return
     */
    public static String getUUID() {
        return UUidUtils.getUUID();
    }

    /**
     * Take a screenshot and open the screenshot feedback page
     */
    public static boolean startFeedBack(Activity activity) {
        try {
            // The feedback classes are loaded by name, so when they are not present the method
            // returns false instead of failing.
            Class dosdk = Class.forName("com.tmall.wireless.screenshotfeedback.DoScreenShot");
            dosdk.getMethod("shoot", Activity.class).invoke(dosdk, activity);
            Utils.startActivity(activity, "com.alibaba.icbu.app.seller", "com.tmall.wireless.screenshotfeedback.ScreenShotActivity", -1L);
            return true;
        } catch (Exception e) {
            LogUtil.e("", e.getMessage());
            return false;
        }
    }

    /**
     * Get current phone's screen density
     */
    public static float getPhoneDensity() {
        return AppContext.getInstance().getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * do copy action
     *
     * @param context
     * @param text
     */
    public static void copyToClipboard(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(
            Context.CLIPBOARD_SERVICE);
        // The clip is labelled "Text"; the label only describes the clip and is not part of what
        // gets pasted.
        ClipData clip = ClipData.newPlainText("Text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * set Text's and other component's visibility
     *
     * @param statusLayout
     * @param status
     * @param component
     */
    public static <T extends View> void setLoadStatus(StatusLayout statusLayout, LoadStatus status, T component) {
        statusLayout.setStatus(status);
        // The component is shown only for FINISH and is gone for every other status.
        boolean isFinished = status == LoadStatus.FINISH;
        setVisibilitySafe(component, isFinished);
    }

    /**
     * set Text's and other component's visibility
     *
     * @param coStatusLayout
     * @param status
     * @param component
     */
    public static <T extends View> void setLoadStatus(CoStatusLayout coStatusLayout, int status, T component) {
        coStatusLayout.setStatus(status);
        // status 5 hides the status layout and shows the content
        if (status == 5) {
            coStatusLayout.hide();
            setVisibilitySafe(component, true);
        } else {
            coStatusLayout.show();
            setVisibilitySafe(component, false);
        }
    }

    public static void setVisibilitySafe(View view, boolean visible) {
        if (view != null) {
            // Hidden views use GONE, so they take no layout space; a null view is ignored.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setVisibilitySafe(Activity activity, int viewId, boolean visible) {
        if (activity == null) {
            return;
        }
        // findViewById may return null, which the view overload ignores.
        setVisibilitySafe(activity.findViewById(viewId), visible);
    }

    public static void setVisibilitySafe(View parent, int viewId, boolean visible) {
        if (parent == null) {
            return;
        }
        setVisibilitySafe(parent.findViewById(viewId), visible);
    }

    /**
     * convert browser url to a preview picture
     *
     * @param browserUrl http://img.example/abc.jpg_80x80.jpg
     *
     * @return example:http://img.example/abc.jpg
     */
    public static String genPreviewPicture(String browserUrl) {
        if (StringUtils.isNotBlank(browserUrl)) {
            if (browserUrl.indexOf(".jpg") == browserUrl.lastIndexOf(".jpg")) {
                browserUrl.indexOf(".png");
                browserUrl.lastIndexOf(".png");
            }

            // The url is cut only when the last underscore lies after the last slash and after the
            // first dot, and before the last dot; in abc.jpg_80x80.jpg the size suffix from the
            // underscore on is removed.
            int slashIndex = browserUrl.lastIndexOf("/");
            int dotIndex = browserUrl.indexOf(".");
            int qianLength = browserUrl.lastIndexOf("_");
            int strLength = browserUrl.lastIndexOf(".");
            if (slashIndex > 0 && slashIndex < qianLength && dotIndex < qianLength && qianLength < strLength) {
                String result = browserUrl.substring(0, qianLength);

                // The cut is kept only if what remains still ends in .jpg or .png; otherwise the
                // url comes back unchanged.
                if (StringUtils.endsWith(result, ".jpg") || StringUtils.endsWith(result, ".png")) {
                    browserUrl = result;

                }
            }
        }

        return browserUrl;
    }

    /**
     * get sp name by user id
     *
     * @param userId e.g. UserId is 1123 , the sp name is 'U_1123_'
     *
     * @return
     */
    public static String getSpName(final long userId) {
        StringBuilder sb = new StringBuilder();
        sb.append("U_").append(userId).append("_");
        return sb.toString();
    }

    /**
     * A null id is appended as the text null.
     */
    public static String getSpName(final String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append("U_").append(userId).append("_");
        return sb.toString();
    }

    /**
     * get sp name by user id
     *
     * @param userId e.g. UserId is 1123 , the sp name is 'U_1123_'
     *
     * @return
     *
     */
    public static String getSpNameNew(long userId) {
        StringBuilder sb = new StringBuilder();

        sb.append("U_").append(userId).append("_");

        return sb.toString();
    }

    /**
     * convert DPI to pixel
     *
     * @param dpValue
     *
     * @return
     */
    public static int dp2px(float dpValue) {
        final float scale = AppContext.getInstance().getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel, e.g. 10.3 dp at
        // density 2.0 gives 20.6 + 0.5 = 21.1, which is cast to 21.
        return (int)(dpValue * scale + 0.5f);

    }

    /**
     * convert SPI to pixel
     *
     * @param spValue
     *
     * @return
     */
    public static int sp2px(float spValue) {
        final float fontScale = AppContext.getInstance().getContext().getResources().getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, which includes the user's font size setting, with the same rounding
        // as dp2px.
        return (int)(spValue * fontScale + 0.5f);
    }

    /**
     * Resources.getIdentifier wrapper method to get resource id
     * @param context context
     * @param id      id name
     * @param defType define resource type «id, layout, style, string, dimen, color , drawable»
     *
     * @return resource id just like R file
     */
    public static int getResourceId(Context context, String id, String defType) {
        // getIdentifier returns 0 when the app package has no resource of that name and type.
        return context.getResources().getIdentifier(id, defType, context.getPackageName());
    }

    public static long getSafe(Long wrapper) {
        // Null maps to 0, the same as safeGet.
        return wrapper == null ? 0 : wrapper;
    }

    public static long safeGet(Long wrapper) {
        if (wrapper == null) {
            return 0;
        }
        return wrapper;
    }
    public static int getIntValue(Integer integer,int defalut){
        if (integer!=null){
            return integer.intValue();
        }
        return defalut;
    }
    public static long getLongValue(Long number,long defalut){
        if (number!=null){
            return number;
        }
        return  defalut;
    }

    public static String getJiaoyiName() {
        return AppContext.getInstance().getContext().getString(R.string.constants_transaction_management);
    }

    public static String getShangpinName() {
        return AppContext.getInstance().getContext().getString(R.string.constants_product_management);
    }

    public static boolean isEnterpriseLogin() {
        return ConfigManager.isEnterpriseLogin();
    }

    public static boolean isOpenAccount() {
        return ConfigManager.isEnterpriseLogin();
    }

    public static String upperCaseFirstChar(String str) {
        // The string must be non-null and non-empty: "abc" gives "Abc", while "" makes substring
        // throw.
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Turns a unix time into a Date.
     * <p>
     * The <code>Date</code> class uses millisecond-precision while unix time uses
     * second-precision. The returned <code>Date</code> is created using the
     * milliseconds of the given unix time.
     *
     * @param unixTime Unix time to conver. if null or -1, return value is null
     *
     * @return local date time, null if the given unix time is null or -1
     */
    public static Date unixTimeToDate(Long unixTime) {
        if (unixTime == null || unixTime == -1L) {
            return null;
        }
        // Seconds are multiplied by 1000 to get milliseconds, e.g. 1 gives one second after the
        // epoch; only -1 is treated as missing, and other negative values give dates before the
        // epoch.
        return new Date(unixTime * 1000);
    }

    public static String format(Date date, String pattern, TimeZone tz, Locale locale) {
        // FastDateFormat.getInstance gets the pattern, zone and locale as passed; every call
        // inside this class passes null for both the zone and the locale.
        FastDateFormat format = FastDateFormat.getInstance(pattern, tz, locale);
        return format.format(date);
    }

    public static boolean isSameYear(Date first, Date second) {
        // One calendar in the default zone is reused for both dates, and only the year field is
        // compared, so December 31 and the January 1 after it count as different years.
        Calendar fc = Calendar.getInstance();
        fc.setTime(first);
        int fy = fc.get(Calendar.YEAR);
        fc.setTime(second);
        int sy = fc.get(Calendar.YEAR);
        return fy == sy;
    }

    /**
     * Remove all @code{<script></script>}.
     *
     * @param htmlStr html str
     *
     * @return htmlStr after replace
     */
    private static String scriptRegStr = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
    private static Pattern scriptPattern = null;
    public static String removeHtmlScriptTag(String htmlStr) {
        // The pattern is compiled on first use. It allows whitespace inside the brackets, and its
        // lazy body stops at the first closing tag, so two script blocks with text between them
        // are removed separately and the text is kept.
        if (scriptPattern == null) {
            scriptPattern = Pattern.compile(scriptRegStr, Pattern.CASE_INSENSITIVE);
        }
        Matcher matcher = scriptPattern.matcher(htmlStr);
        // 过滤script标签
        return matcher.replaceAll("");
    }

    /**
     * Remove all @code{<s></s>}
     *
     * @param htmlStr html str
     *
     * @return htmlStr after replace
     */
    private static String strikeRegStr = "<[\\s]*?s\\b[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?s[\\s]*?>";
    private static Pattern strikePattern = null;
    public static String removeHtmlStrikeTag(String htmlStr) {
        // The word boundary after s keeps tags such as span or strong from matching, so only s
        // elements and their content are removed.
        if (strikePattern == null) {
            strikePattern = Pattern.compile(strikeRegStr, Pattern.CASE_INSENSITIVE);
        }
        Matcher matcher = strikePattern.matcher(htmlStr);
        // 过滤s标签
        return matcher.replaceAll("");
    }

    /**
     * Remove all @code{<style></style>}
     *
     * @param htmlStr html str
     *
     * @return htmlStr after replace
     */
    private static String styleRegStr = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
    private static Pattern stylePattern = null;
    public static String removeHtmlStyleTag(String htmlStr) {
        // The style pattern has the same lazy, case-insensitive form as the script pattern and is
        // compiled on first use.
        if (stylePattern == null) {
            stylePattern = Pattern.compile(styleRegStr, Pattern.CASE_INSENSITIVE);
        }
        Matcher matcher = stylePattern.matcher(htmlStr);
        // 过滤style标签
        return matcher.replaceAll("");
    }

    /**
     * Remove all @code{<title></title>}
     *
     * @param htmlStr html str
     *
     * @return htmlStr after replace
     */
    private static String titleRegStr = "<[\\s]*?title[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?title[\\s]*?>";
    private static Pattern titlePattern = null;
    public static String removeHtmlTitleTag(String htmlStr) {
        // The title element is removed together with its text, compiled on first use like the
        // others.
        if (titlePattern == null) {
            titlePattern = Pattern.compile(titleRegStr, Pattern.CASE_INSENSITIVE);
        }
        Matcher matcher = titlePattern.matcher(htmlStr);
        // 过滤title标签
        return matcher.replaceAll("");
    }

    /**
     * Releases the views that InputMethodManager still holds after their window is gone,
     * so that the activity can be collected.
     */
    public static class ReferenceCleaner implements MessageQueue.IdleHandler, View.OnAttachStateChangeListener,
            ViewTreeObserver.OnGlobalFocusChangeListener {
        /**
         * The manager whose leaked view reference is cleared; the three reflective handles given
         * to the constructor reach its handler object, its served view and the method that ends
         * input.
         */
        private final InputMethodManager inputMethodManager;
        private final Field mHField;
        private final Field mServedViewField;
        private final Method finishInputLockedMethod;

        public ReferenceCleaner(InputMethodManager inputMethodManager, Field mHField, Field mServedViewField,
                Method finishInputLockedMethod) {
            this.inputMethodManager = inputMethodManager;
            this.mHField = mHField;
            this.mServedViewField = mServedViewField;
            this.finishInputLockedMethod = finishInputLockedMethod;
        }

        private void clearInputMethodManagerLeak() {
            try {
                // The object read through mHField serves as the monitor for the checks below; if
                // it is null, the pass ends.
                Object lock = mHField.get(inputMethodManager);
                if (lock == null) {
                    return;
                }
                synchronized (lock) {
                    if (mServedViewField == null) {
                        return;
                    }
                    View servedView = (View) mServedViewField.get(inputMethodManager);
                    if (servedView != null) {
                        // A served view whose window is not GONE is still in use, so instead of
                        // clearing, the cleaner listens for its detach; removing before adding
                        // keeps the listener from being registered twice.
                        boolean servedViewAttached = servedView.getWindowVisibility() != View.GONE;
                        if (servedViewAttached) {
                            // check again once the served view gets detached
                            servedView.removeOnAttachStateChangeListener(this);
                            servedView.addOnAttachStateChangeListener(this);
                        } else {
                            // For a detached view, the activity behind its context decides: if the
                            // activity's decor window is gone too, finishInputLocked is invoked to
                            // drop the reference; if that window is still visible, focus is
                            // requested on the decor view so that the manager moves to a live
                            // view.
                            Activity activity = extractActivity(servedView.getContext());
                            if (activity != null && activity.getWindow() != null) {
                                View decorView = activity.getWindow().peekDecorView();
                                boolean windowAttached = decorView.getWindowVisibility() != View.GONE;
                                if (!windowAttached) {
                                    finishInputLockedMethod.invoke(inputMethodManager);
                                } else {
                                    decorView.requestFocusFromTouch();
                                }
                            } else {
                                // With no activity or window found, input is finished directly.
                                finishInputLockedMethod.invoke(inputMethodManager);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any reflection error is logged and ignored, leaving the manager as it was.
                Log.e("IMMLeaks", "Unexpected reflection exception", e);
            }
        }

        private Activity extractActivity(Context context) {
            // Unwraps ContextWrapper layers until an Activity is found. Reaching the Application,
            // a context that is not a wrapper, or a wrapper whose base is itself ends with null;
            // the last case prevents an endless loop.
            while (!(context instanceof Application)) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                if (!(context instanceof ContextWrapper)) {
                    return null;
                }
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext == context) {
                    return null;
                }
                context = baseContext;
            }
            return null;
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // A null new focus is ignored. Otherwise the listener moves from the old focused view
            // to the new one, and any pending idle pass is cancelled because the new view is not
            // detached.
            if (newFocus == null) {
                return;
            }
            if (oldFocus != null) {
                oldFocus.removeOnAttachStateChangeListener(this);
            }
            Looper.myQueue().removeIdleHandler(this);
            newFocus.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // A detach schedules a single clean pass for the next idle moment; removing the
            // handler first leaves only one pending registration.
            view.removeOnAttachStateChangeListener(this);
            Looper.myQueue().removeIdleHandler(this);
            Looper.myQueue().addIdleHandler(this);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public boolean queueIdle() {
            clearInputMethodManagerLeak();
            // Returning false removes this handler after one run; a later detach adds it again.
            return false;
        }
    }


    /**
     * The url with the page scene it is opened from as its "scene" parameter; a url that already
     * names a scene, or that can't be read, is returned as it is.
     */
    public static String checkUrlScene(String url, String scene) {
        // An empty url or an empty scene returns the url unchanged.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(scene)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            // Opaque uris such as mailto: have no query to add to, and an existing scene parameter
            // is kept as it is.
            if (uri.isOpaque() || uri.getQueryParameter("scene") != null) {
                return url;
            }
            return uri.buildUpon().appendQueryParameter("scene", scene).build().toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Ends the refresh animation of the layout a moment later (posted on the list view, so a
     * refresh that ends at once is still seen to start).
     */
    public static void delaySetPullToRefreshComplete(View view, final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout) {
        // Without a layout there is no refresh to stop.
        if (refreshLayout == null) {
            return;
        }
        Runnable complete = new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        };
        if (view != null) {
            // The 300 ms post goes through the given view when there is one, and otherwise through
            // the layout; either way setRefreshing then runs on the main thread.
            view.postDelayed(complete, 300);
        } else {
            refreshLayout.postDelayed(complete, 300);
        }
    }
}
