/*
 * Static helpers for files on Android: choosing a storage directory, building unique time-stamped
 * paths for new audio, image, video and webp files, and copying, reading, writing, renaming and
 * deleting files. It also builds VIEW intents that hand a file to another app. Every intent
 * builder except the HTML one turns the File into a Uri through getUriByFileProvider and adds the
 * read-grant flag. getSaveFileName shares two static fields across calls and is synchronized.
 * Failures are mostly logged and returned as null, false or an empty string instead of being
 * thrown.
 */
package android.alibaba.support.util;

import android.Manifest;
import android.alibaba.support.SupportManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.stream.InputStreamUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    /**
     * Millisecond time of the last getSaveFileName call. A call landing on the same value makes
     * that method append FILE_INDEX.
     */
    private static long LAST_GET_SAVE_FILE_NAME_TIME;
    /**
     * Incremented only on a same-millisecond call and never reset, so suffixes keep rising for the
     * life of the process; past 99 the %02d suffix grows to three digits.
     */
    private static long FILE_INDEX;

    /**
     * Null is ignored and any Throwable from close is logged, not rethrown, so callers can use it
     * inside finally blocks.
     */
    public static void closeStream(Closeable closeable) {
        if (null == closeable) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable throwable) {
            LogUtil.e(FileUtil.class, throwable.getMessage(), throwable);
        }
    }

    /**
     * Scales the picture in the file down to at most maxPixels pixels and saves it back to the
     * same file; a smaller picture is left as it is.
     */
    public static boolean zoomAndSaveImg(File file, int maxPixels) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.zoomAndSaveImg(file, maxPixels);
    }

    /**
     * Only targetPath is checked up front. Any exception while opening or copying returns false.
     * The target is opened with FileOutputStream, so an existing file is truncated even if the
     * copy then fails.
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            return false;
        }
        FileOutputStream out = null;
        InputStream in = null;
        try {
            in = InputStreamUtil.openStream(sourcePath);
            out = new FileOutputStream(targetPath);

            byte[] buffer = new byte[8092];
            int read;
            // read returns -1 at end of stream, and each chunk writes only the bytes actually
            // read.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The finally block still closes both streams before this value reaches the caller.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream closes in its own try, so a failing close on the input still lets the
            // output close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Splits the path and delegates to createNewFile(path, fileName), which makes missing
     * directories but not the file. For "/a/b/c.txt" it passes "/a/b/" and "c.txt". A bare "c.txt"
     * has no parent, so it returns null.
     */
    public static File createNewFile(String url) {
        File file = new File(url);
        File parentFile = file.getParentFile();
        if (null == parentFile) {
            return null;
        }
        return createNewFile(file.getParentFile().getPath() + '/', getFileName(url));
    }

    /**
     * Null or empty paths are ignored.
     */
    public static void deleteFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        deleteFile(new File(url));
    }

    /**
     * Unlike most builders here, it adds no DEFAULT category, uses CLEAR_TOP instead of NEW_TASK,
     * and puts two integer extras.
     */
    public static Intent getAudioFileIntent(File f) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        // On N and later this is a content Uri. The read-grant flag added next lets the receiving
        // app open it.
        Uri uri = getUriByFileProvider(SourcingBase.getInstance().getApplicationContext(), f);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "audio/*");
        return intent;
    }

    /**
     * From Q on, the flag is ignored and internal storage is always returned. Earlier, the
     * external root is used only when preferred and isExternalStoragePresent reports it mounted,
     * readable, writable and permitted.
     */
    public static File getBaseDir(Context context, boolean externalFilePreferred) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.getFilesDir();
        }
        if (externalFilePreferred && isExternalStoragePresent()) {
            return Environment.getExternalStorageDirectory();
        }
        return context.getFilesDir();
    }

    public static Intent getChmFileIntent(File f) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUriByFileProvider(SourcingBase.getInstance().getApplicationContext(), f);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/x-chm");
        return intent;
    }

    /**
     * Sets data without a MIME type, so the receiver is resolved from the Uri alone.
     */
    public static Intent getDefaultFileIntent(File f) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUriByFileProvider(SourcingBase.getInstance().getApplicationContext(), f);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setData(uri);
        return intent;
    }

    public static Intent getExcelFileIntent(File f) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUriByFileProvider(SourcingBase.getInstance().getApplicationContext(), f);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.ms-excel");
        return intent;
    }

    public static String getExtensionName(String fileName) {
        return NirvanaFileUtil.getExtName(fileName);
    }

    /**
     * Prefers the app-specific external directory for the given type while storage is mounted. It
     * falls back to the internal files directory when that call returns null, so the result is
     * never null.
     */
    @NonNull
    public static File getFileDir(Context context, String type) {
        File file;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            file = context.getExternalFilesDir(type);
            if (file == null) {
                file = context.getFilesDir();
            }
        } else {
            file = context.getFilesDir();
        }
        return file;
    }

    /**
     * Returns the text after the last separator. When that index is 0 or -1, the whole string is
     * returned. So "a/c.txt" gives "c.txt", but "/c.txt" stays "/c.txt". Null or empty input gives
     * null.
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int lastSperatorIndex = url.lastIndexOf(File.separator);
        if (lastSperatorIndex <= 0) {
            return url;
        }
        return url.substring(lastSperatorIndex + 1);
    }

    public static Intent getHtmlFileIntent(File param) {
        // Builds a content Uri by hand, using a fixed authority and the file path as the encoded
        // path. It uses no FileProvider and adds no grant or task flags.
        Uri uri = Uri.parse(param.toString()).buildUpon().encodedAuthority("com.android.htmlfileprovider").scheme("content").encodedPath(param.toString()).build();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "text/html");
        return intent;
    }

    public static Intent getImageFileIntent(File f) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUriByFileProvider(SourcingBase.getInstance().getApplicationContext(), f);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        return intent;
    }

    public static Intent getPPTFileIntent(File f) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUriByFileProvider(SourcingBase.getInstance().getApplicationContext(), f);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        return intent;
    }

    public static Intent getPdfFileIntent(Context context, File f) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUriByFileProvider(SourcingBase.getInstance().getApplicationContext(), f);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    /**
     * Synchronized so the compare-and-update of LAST_GET_SAVE_FILE_NAME_TIME is atomic. The first
     * call in a millisecond returns only the stamp. A second call in that same millisecond returns
     * the stamp plus "01", and a third returns "02". Because FILE_INDEX is never reset, a later
     * collision continues at "03".
     */
    public static synchronized String getSaveFileName() {
        long currentTimeMillis = System.currentTimeMillis();
        String format;
        if (LAST_GET_SAVE_FILE_NAME_TIME != currentTimeMillis) {
            LAST_GET_SAVE_FILE_NAME_TIME = currentTimeMillis;
            // A new SimpleDateFormat is built on each call instead of sharing one instance.
            format = new SimpleDateFormat("yyyyMMdd_HHmm_ssSSS", Locale.ENGLISH).format(new Date(currentTimeMillis));
        } else {
            FILE_INDEX += 1;
            format = String.format(Locale.ENGLISH, new SimpleDateFormat("yyyyMMdd_HHmm_ssSSS",
                    Locale.ENGLISH).format(new Date(currentTimeMillis)) + "%02d", Long.valueOf(FILE_INDEX));
        }
        return format;
    }

    public static Intent getTextFileIntent(File f) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUriByFileProvider(SourcingBase.getInstance().getApplicationContext(), f);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "text/plain");
        return intent;
    }

    /**
     * On N and later, FileProvider builds a content Uri using the authority from SupportManager's
     * module options. It throws IllegalArgumentException for files outside the provider's
     * configured paths. Earlier versions get a plain file Uri.
     */
    public static Uri getUriByFileProvider(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(context,
                        SupportManager.getSupportModuleOptions().getFileProvider(context),
                        file) :
                Uri.fromFile(file);
    }

    public static Intent getVideoFileIntent(File f) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = getUriByFileProvider(SourcingBase.getInstance().getApplicationContext(), f);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    public static Intent getWordFileIntent(File f) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUriByFileProvider(SourcingBase.getInstance().getApplicationContext(), f);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/msword");
        return intent;
    }

    /**
     * Like the other authority checks below, this compares the Uri's authority with a fixed
     * string. A null authority gives false, while a null Uri throws.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Reports true only when external storage is both readable and writable. Read-only media
     * therefore yields false.
     */
    private static boolean isExternalStoragePresent() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = null;
        // If reading the state throws, state stays null and falls into the last branch as
        // unavailable.
        try {
            state = Environment.getExternalStorageState();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read the media; writing depends on the storage directory
            mExternalStorageAvailable = true;
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            mExternalStorageWriteable = externalStorageDirectory != null && externalStorageDirectory.canWrite();
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        Context context = SourcingBase.getInstance().getApplicationContext();
        // check permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager packageManager = context.getPackageManager();
            final String packageName = context.getPackageName();
            try {
                // The &= keeps a false produced by the media state even when the permission is
                // granted.
                mExternalStorageAvailable &= packageManager.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED;
                if (!mExternalStorageAvailable) {
                    return false;
                }
                mExternalStorageWriteable &= packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED;
            } catch (RuntimeException e) {
                return false;
            }
        }

        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isNetworkImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else if (path.startsWith("http")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads as UTF-8.
     */
    public static String readTextFile(File file) {
        return readTextFile(file, "utf-8");
    }

    /**
     * Joins path and oldName with the platform separator. The renamed file stays in that same
     * directory.
     */
    public static boolean renameFile(String path, String oldName, String newName) {
        return renameFile(new File(path + File.separator + oldName), newName);
    }

    /**
     * FileWriter replaces any existing content and encodes with the platform default charset.
     * Failures are only logged and nothing is returned, so callers cannot tell whether the write
     * succeeded.
     */
    public static void saveFile(String path, String data) {
        if (null == path || null == data) {
            LogUtil.e(FileUtil.class, "saveFile null == path || null == content");
            return;
        }
        FileWriter out = null;
        try {
            out = new FileWriter(path);
            out.write(data);
            out.flush();
        } catch (Throwable e) {
            LogUtil.e(FileUtil.class, e.getMessage(), e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                LogUtil.e(FileUtil.class, e.getMessage(), e);
            }
        }
    }

    /**
     * Returns null for a null or nonexistent file. Otherwise the name goes to
     * NirvanaFileUtil.getExtName.
     */
    public static String getExtensionName(File file) {
        if (null != file && file.exists()) {
            return getExtensionName(file.getName());
        }
        return null;
    }

    public static String readTextFile(String mFile) {
        return readTextFile(new File(mFile));
    }

    /**
     * Returns an empty string when the file is null, missing or not a regular file. Read failures
     * are logged rather than thrown.
     */
    public static String readTextFile(File file, String encoding) {
        StringBuilder data = new StringBuilder();
        if (file != null && file.exists() && file.isFile()) {
            StringBuilder content = new StringBuilder();
            try (FileInputStream inputStream = new FileInputStream(file);
                 InputStreamReader inputStreamReader = new InputStreamReader(inputStream, encoding);
                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                char[] buffer = new char[1024];
                int nums;
                // Reads in chunks until read returns -1, appending only the chars filled in each
                // pass.
                while ((nums = bufferedReader.read(buffer)) != -1) {
                    content.append(buffer, 0, nums);
                }
            } catch (Throwable t) {
                LogUtil.e(FileUtil.class, "readTextFile", t);
            }
            // Appended after the try, so text read before a mid-read failure is still returned.
            data.append(content.toString());
        } else {
            LogUtil.e(FileUtil.class, "readTextFile file == null || !file.exists() || !file.isFile() path=" +
                    (file == null ? null : file.getAbsolutePath()));
        }
        return data.toString();
    }

    /**
     * False when the source is missing or renameTo fails.
     */
    public static boolean renameFile(File path, String newName) {
        if (path.exists()) {
            // the new file stays in the same directory as the old one
            File to = new File(path.getAbsoluteFile().getParentFile(), newName);
            return path.renameTo(to);
        }
        return false;
    }

    /**
     * Creates missing directories; the mkdirs result is only logged. The returned File is not
     * created on disk.
     */
    public static File createNewFile(String path, String fileName) {
        File subPath = new File(path);
        if (!subPath.exists()) {
            boolean returnValue = subPath.mkdirs();
            LogUtil.i(FileUtil.class, "createNewFile mkdirs=" + returnValue);
        }
        return new File(subPath, fileName);
    }

    /**
     * Null or missing files are ignored, and the result of delete is discarded.
     */
    public static void deleteFile(File f) {
        if (null != f) {
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Builds a path in the app's music directory named "audio_" plus the getSaveFileName stamp
     * plus ".m4a". Like the three methods below, it returns a path only and creates nothing.
     */
    public static String getAAudioPath(Context context) {
        File f = getFileDir(context, Environment.DIRECTORY_MUSIC);
        return f.getAbsolutePath() + "/audio_" + getSaveFileName() + ".m4a";
    }

    public static String getAImagePath(Context context) {
        // Images go to the pictures directory with an "IMG_" prefix and ".jpg".
        File f = getFileDir(context, Environment.DIRECTORY_PICTURES);
        return f.getAbsolutePath() + "/IMG_" + getSaveFileName() + ".jpg";
    }

    public static String getAVideoPath(Context context) {
        // Videos go to the movies directory with a "VID_" prefix and ".mp4".
        File file = getFileDir(context, Environment.DIRECTORY_MOVIES);
        return file.getAbsolutePath() + "/VID_" + getSaveFileName() + ".mp4";
    }

    public static String getAWebpPath(Context context) {
        // Same directory and prefix as getAImagePath, differing only in the ".webp" extension. Its
        // stamp comes from a separate getSaveFileName call, so the two names do not share a
        // suffix.
        File f = getFileDir(context, Environment.DIRECTORY_PICTURES);
        return f.getAbsolutePath() + "/IMG_" + getSaveFileName() + ".webp";
    }
}
