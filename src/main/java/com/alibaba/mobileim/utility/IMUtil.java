/*
 * Assorted IM helpers: byte sizes as K or M text, dp to px, an activity's simple class name, free
 * external storage and character class tests. The JSON, drawable, time and server-prefix methods
 * return null.
 */
package com.alibaba.mobileim.utility;

public class IMUtil {
    public static String bytes2KOrM(int bytes) { return bytes2KOrM((long) bytes); }
    public static String bytes2KOrM(long bytes) {
        // Sizes of 1 MiB or more print in M with one decimal, so 1,572,864 bytes gives 1.5M;
        // smaller sizes print in K, so 512 gives 0.5K. Locale.US keeps the dot as the decimal
        // separator.
        if (bytes >= 1024L * 1024L) return String.format(java.util.Locale.US, "%.1fM", bytes / 1024f / 1024f);
        return String.format(java.util.Locale.US, "%.1fK", bytes / 1024f);
    }
    public static int dip2px(android.content.Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    public static CharSequence formatJsonString(String arg0) { return null; }
    public static android.graphics.drawable.Drawable generateDrawableByText(String arg0, String arg1, String arg2, android.widget.TextView arg3, int arg4) { return null; }
    public static String getActivityPageName(android.app.Activity activity) {
        return activity == null ? null : activity.getClass().getSimpleName();
    }
    public static Object getFormatTimeNew(long arg0, long arg1) { return null; }
    public static Object getFormatTimeWithSecs(long arg0, long arg1) { return null; }
    public static java.util.Map<String, String> getPrefixFromServer(String arg0) { return null; }
    public static long getSDFreeSize() {
        java.io.File dir = android.os.Environment.getExternalStorageDirectory();
        // Usable bytes of the external storage root, or 0 when the directory is null.
        return dir == null ? 0 : dir.getUsableSpace();
    }
    public static boolean isEnglishOnly(char c) { return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'); }
    /**
     * True for punctuation and symbols, that is, any character that is neither a letter, a digit
     * nor whitespace.
     */
    public static boolean isSpecialOnly(char c) { return !Character.isLetterOrDigit(c) && !Character.isWhitespace(c); }
}
