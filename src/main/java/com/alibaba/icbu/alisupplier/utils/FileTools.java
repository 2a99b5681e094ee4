/*
 * Static file helpers built on java.io streams and Android's Bitmap, MimeTypeMap and FileProvider.
 * saveFile, copyFile, copyFilesTo and renameFile's fallback all pass through copyStream with an 8
 * KB buffer, creating the target's folder first. deleteFile and delDir recurse through folders.
 * getMimeType serves both isImage and getOpenFileIntent. The I/O errors these methods catch are
 * logged and reported as false or null.
 */
package com.alibaba.icbu.alisupplier.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.SoundFileTools;
import com.alibaba.icbu.alisupplier.config.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * File helpers: copy, move, delete, read and write files and bitmaps, tell a file's kind, and
 * make the intent that opens a file in another app.
 */
public class FileTools {
    private static final String TAG = "FileTools";
    private static final int BUFFER_SIZE = 8192;

    /**
     * A file the user picked: its uri, and where found its path, name and size.
     */
    public static class FileSimpleInfo {
        public Uri uri;
        public String path;
        public String title;
        public long size;
    }

    /**
     * Left wholly to SoundFileTools; no checks are added here.
     */
    public static FileSimpleInfo getFileInfo(Context context, Uri uri) {
        return SoundFileTools.getFileSimpleInfo(context, uri);
    }

    /**
     * The file path behind a uri: a file uri's own path, else what the content provider tells.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A uri with no scheme is read as a bare path, as is a file uri. Any other scheme, such as
        // content, goes through SoundFileTools and may yield null.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        FileSimpleInfo info = SoundFileTools.getFileSimpleInfo(context, uri);
        return info != null ? info.path : null;
    }

    public static boolean deleteFile(File file) {
        // Nothing to delete counts as success, so a null or missing file gives true.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // Folders go to delDir, because File.delete removes only an empty folder.
            return delDir(file);
        }
        return file.delete();
    }

    /**
     * Deletes a folder with all it holds.
     */
    public static boolean delDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        // listFiles gives null when the folder can't be listed. The children's own results are not
        // kept: the outcome is that of dir.delete, which fails while anything remains inside.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    delDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean deleteFolder(String path) {
        // A null path gives false here, whereas deleteFile(null) gives true.
        return path != null && delDir(new File(path));
    }

    public static boolean createEmptyFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file counts as created and is left unchanged. If the folder could not be
            // made, createNewFile throws, and the catch returns false.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            LogUtil.e(TAG, "createEmptyFile " + path + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Copies everything from in to out; neither stream is closed.
     */
    public static boolean copyStream(InputStream in, OutputStream out) {
        if (in == null || out == null) {
            return false;
        }
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // read returns -1 only at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "copyStream: " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes the stream to the path, making its folder; the stream is closed.
     */
    public static boolean saveFile(InputStream in, String path) {
        if (in == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Try-with-resources closes both the given stream and the new file stream, even when
        // copyStream fails. Failing to open the target lands in the catch.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            return copyStream(input, out);
        } catch (IOException e) {
            LogUtil.e(TAG, "saveFile " + path + ": " + e.getMessage());
            return false;
        }
    }

    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        // saveFile closes this stream as well; closing a FileInputStream twice has no effect.
        try (InputStream in = new FileInputStream(from)) {
            return saveFile(in, to.getAbsolutePath());
        } catch (IOException e) {
            LogUtil.e(TAG, "copyFile: " + e.getMessage());
            return false;
        }
    }

    /**
     * Copies the files of srcDir that the filter accepts (all when it is null) into dstDir,
     * keeping the folders they stand in.
     */
    public static boolean copyFilesTo(File srcDir, File dstDir, FileFilter filter) {
        if (srcDir == null || dstDir == null || !srcDir.isDirectory()) {
            return false;
        }
        // An existing dstDir is reused, and files already there with the same name are
        // overwritten.
        if (!dstDir.exists() && !dstDir.mkdirs()) {
            return false;
        }
        File[] children = srcDir.listFiles();
        if (children == null) {
            return true;
        }
        boolean ok = true;
        for (File child : children) {
            // The filter is also applied to folders, so one that rejects folders copies only the
            // top level's files.
            if (filter != null && !filter.accept(child)) {
                continue;
            }
            File target = new File(dstDir, child.getName());
            if (child.isDirectory()) {
                // &= lets the loop continue after a failure while still returning false if any
                // copy failed.
                ok &= copyFilesTo(child, target, filter);
            } else {
                ok &= copyFile(child, target);
            }
        }
        return ok;
    }

    /**
     * Moves a file; an existing target is replaced only when overwrite is set.
     */
    public static boolean renameFile(String from, String to, boolean overwrite) {
        if (from == null || to == null) {
            return false;
        }
        File src = new File(from);
        File dst = new File(to);
        if (!src.exists()) {
            return false;
        }
        if (dst.exists()) {
            if (!overwrite) {
                return false;
            }
            // If the old target cannot be removed, renameTo and the copy below decide the outcome.
            deleteFile(dst);
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // renameTo can fail, for example across file systems. In that case the file is copied and
        // the source deleted, and true needs both to succeed.
        if (src.renameTo(dst)) {
            return true;
        }
        return copyFile(src, dst) && src.delete();
    }

    /**
     * The file as a stream; null when it can't be read.
     */
    public static InputStream readFile(String path) {
        if (path == null) {
            return null;
        }
        try {
            // The caller owns the returned stream and must close it.
            return new FileInputStream(path);
        } catch (IOException e) {
            LogUtil.e(TAG, "readFile " + path + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * The file as UTF-8 text; null when it can't be read.
     */
    public static String readTextFile(String path) {
        InputStream in = readFile(path);
        if (in == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Closing the reader also closes the stream from readFile.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
            return sb.toString();
        } catch (IOException e) {
            LogUtil.e(TAG, "readTextFile " + path + ": " + e.getMessage());
            return null;
        }
    }

    public static File writeBitmap(String dir, String fileName, Bitmap bitmap) {
        // Writes dir/fileName as PNG at quality 100.
        return writeBitmap(dir, fileName, bitmap, "PNG");
    }

    public static File writeBitmap(String dir, String fileName, Bitmap bitmap, String format) {
        if (dir == null || fileName == null) {
            return null;
        }
        return writeBitmap(new File(dir, fileName).getAbsolutePath(), bitmap, format, 100);
    }

    /**
     * Writes the bitmap as "PNG" or "JPG" at the quality given; null on failure.
     */
    public static File writeBitmap(String path, Bitmap bitmap, String format, int quality) {
        if (path == null || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Anything other than "PNG" in any case, including "JPG", "jpeg" or null, writes JPEG.
        Bitmap.CompressFormat compressFormat = "PNG".equalsIgnoreCase(format)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            // A false from compress falls through to null.
            if (bitmap.compress(compressFormat, quality, out)) {
                return file;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "writeBitmap " + path + ": " + e.getMessage());
        }
        return null;
    }

    /**
     * A GIF by its first bytes, or by its name when the file can't be read.
     */
    public static boolean isGif(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.isFile()) {
            byte[] head = new byte[4];
            try (InputStream in = new FileInputStream(file)) {
                // Four bytes "GIF8" begin both GIF87a and GIF89a headers. A readable file with a
                // different head is false whatever its name. A file shorter than four bytes falls
                // through to the name check.
                if (in.read(head) == 4) {
                    return head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
                }
            } catch (IOException e) {
                // fall back to the name
            }
        }
        // Reached for a missing path, a folder, a read error or a too-short file: "photo.GIF"
        // counts as a GIF.
        return path.toLowerCase(Locale.ENGLISH).endsWith(".gif");
    }

    public static boolean isImage(String path) {
        String mimeType = getMimeType(path);
        // Judged by the extension alone through getMimeType; the content is not read.
        return mimeType != null && mimeType.startsWith("image/");
    }

    /**
     * Whether the file name ends with an extension.
     */
    public static boolean hasSuffix(String path) {
        if (path == null) {
            return false;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 rules out names such as ".profile", and the upper bound rules out a trailing dot
        // as in "a.".
        return dot > 0 && dot < name.length() - 1;
    }

    /**
     * The size in B, KB, MB or GB, e.g. 1536 gives "1.5KB".
     */
    public static String getReadableFilesize(long size) {
        if (size <= 0) {
            return "0B";
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The group is the whole number of 1024-fold steps in size. 5000 gives
        // log10(5000)/log10(1024), about 1.23, so group 1 and 5000/1024 = 4.88, shown as "4.9KB".
        // 500 gives group 0 and "500B".
        int group = (int) (Math.log10(size) / Math.log10(1024));
        // Capped at TB: 2 × 1024^5 bytes gives group 5, lowered to 4, so "2,048TB" with the
        // default locale's separators.
        group = Math.min(group, units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + units[group];
    }

    public static Intent getOpenFileIntent(String path) {
        return getOpenFileIntentByMimeType(path, getMimeType(path));
    }

    /**
     * A view intent for the file, shared through the app's FileProvider from Android 7 on.
     */
    public static Intent getOpenFileIntentByMimeType(String path, String mimeType) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = AppContext.getInstance().getContext();
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".interactProvider", file);
            // The read grant lets the receiving app open the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        return intent;
    }

    private static String getMimeType(String path) {
        if (path == null) {
            return null;
        }
        // When MimeTypeMap finds no extension in the uri text, the text after the last dot of the
        // raw path is used. For "/a.b/c" that yields "b/c", which maps to no type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        if (extension == null || extension.isEmpty()) {
            int dot = path.lastIndexOf('.');
            extension = dot >= 0 ? path.substring(dot + 1) : null;
        }
        if (extension == null) {
            return null;
        }
        // Lower-casing makes "PDF" and "pdf" both resolve to application/pdf.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
    }
}
