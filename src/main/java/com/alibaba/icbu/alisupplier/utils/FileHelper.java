/*
 * Static helpers for the local file system and Android external storage. They copy, move, delete,
 * list and size files, resolve storage directories and create them when missing, store a List as
 * Java-serialized objects, and ask the media scanner to index files. Most methods return false or
 * null instead of throwing when a precondition fails. The move methods reuse the copy and delete
 * methods. The serialized-list pair shares one file layout: an int count followed by that many
 * objects. Both resolve a bare key under getExternalDirectory.
 */
package com.alibaba.icbu.alisupplier.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.alibaba.intl.core.compat.EnvironmentCompat;
import com.alibaba.intl.stream.InputStreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 文件操作Helper类
 */
public class FileHelper {

    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    public static final long SIZE_1M = 1024 * 1024;

    /**
     * 1,048,576 * 1024 = 1,073,741,824 bytes; the long type keeps the product from overflowing
     * int.
     */
    public static final long SIZE_1G = SIZE_1M * 1024;

    private static final String sTAG = "FileHelper";

    /**
     * 复制单个文件
     *
     * @param fromFile
     * @param toFile
     * @throws IOException
     */
    public static boolean copyFileTo(File fromFile, File toFile) throws IOException {
        // A directory target is refused with false. An existing regular file is overwritten,
        // because FileOutputStream truncates it.
        if (toFile.isDirectory()) {
            return false;
        }
        if (!toFile.exists()) {
            // Creates the missing parent folders so that FileOutputStream can open the target; the
            // result of mkdirs is not checked here.
            toFile.getParentFile().mkdirs();
        }
        try (InputStream in = InputStreamUtil.openStream(fromFile);
             FileOutputStream out = new FileOutputStream(toFile)) {
            // Streams 1 KB at a time, so memory use stays the same for any file size; read returns
            // -1 only at end of stream.
            byte[] buf = new byte[1024];
            int c = 0;
            while ((c = in.read(buf)) != -1) {
                out.write(buf, 0, c);
            }
            out.flush();
        }
        return true;
    }

    /**
     * 复制文件目录 from目录到to目录
     *
     * @param fromFile
     * @param toPath
     * @throws IOException
     */
    public static boolean copyFilesTo(File fromFile, File toPath) throws IOException {
        if (!fromFile.exists()) {
            return false;
        }
        // Copies only when the source is a directory and the target is missing or already a
        // directory; a regular-file source, or a target that is a file, gives false.
        if (fromFile.isDirectory() && (!toPath.exists() || toPath.isDirectory())) {
            if (!toPath.exists() && !toPath.mkdirs()) {
                throw new IOException("Can not create directory when copy files !");
            }

            File[] children = fromFile.listFiles();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isFile()) {
                    // Each child keeps its name under toPath; subfolders recurse, and the results
                    // of the child copies are not checked.
                    File toFile = new File(toPath.getPath() + File.separator + children[i].getName());
                    copyFileTo(children[i], toFile);
                } else if (children[i].isDirectory()) {
                    File childFile = new File(toPath.getPath() + File.separator + children[i].getName());
                    copyFilesTo(children[i], childFile);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 创建文件
     *
     * @param fileFullPath
     * @return
     * @throws IOException 创建文件失败时抛出异常
     */
    public static File createFile(String fileFullPath) throws IOException {
        File file = new File(fileFullPath);
        // An existing file is returned as is. createNewFile does not create parent folders, so a
        // missing parent makes it fail with an IOException.
        if (!file.exists()) {
            if (!file.createNewFile()) {
                throw new IOException("Create File failed!");
            }
        }
        return file;
    }

    /**
     * 删除一个文件夹
     *
     * @param dir
     * @return
     * @throws IOException
     */
    public static boolean delDir(File dir) throws IOException {
        boolean result = false;
        // Returns false for null, a missing path or a regular file; only directories are deleted,
        // depth first.
        if (dir == null || !dir.exists() || dir.isFile()) {
            return false;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                delDir(file);
            }
        }
        // File.delete only removes an empty directory, so any child left behind makes this return
        // false.
        result = dir.delete();
        return result;
    }

    /**
     * 删除一个文件
     *
     * @param file
     * @return
     */
    public static boolean delFile(File file) {
        // Refuses directories; returns false also when the file is missing or cannot be deleted.
        if (file.isDirectory()) {
            return false;
        }
        return file.delete();
    }

    public static String formatSize(long size) {
        // Integer division truncates. 2,000,000 bytes gives 1953 KB, which is above 999, so
        // 1953/1024 = 1.907 and the result is "1.91M". 500,000 bytes gives "488K", and 1023 bytes
        // gives "0K".
        long sizeInKB = size / 1024;
        if (sizeInKB > 999L) {
            double sizeInMB = ((double)sizeInKB) / 1024;
            return String.format("%.2fM", sizeInMB);
        }
        return String.valueOf(sizeInKB) + "K";
    }

    public static File getBackUpExternalCacheDir() {
        File file = null;
        // Resolves the hidden folder ".cache" inside "daldafen" at the external storage root, only
        // while storage is MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcard = new File(Environment.getExternalStorageDirectory(), "daldafen");
            file = new File(sdcard, ".cache");
            if (!file.exists()) {
                // Null is returned both when storage is unmounted and when the folder cannot be
                // created.
                if (!file.mkdirs()) {
                    file = null;
                }
            }
        }
        return file;
    }

    /**
     * 获取缓存目录，外部存储未挂载时返回null
     */
    public static File getCacheDirectory(Context context) {
        File file = null;
        // Adds a mount check in front of getExternalCacheDir, so on API 29+ an unmounted card
        // still gives null here.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = getExternalCacheDir(context);
        }
        return file;
    }

    /**
     * 获取Context对应的缓存目录
     */
    public static File getExternalCacheDir(Context context) {
        File file = null;
        // From Android Q on, the mount check is skipped. The path is Android/data/<package>/cache
        // under the directory that EnvironmentCompat returns for DIRECTORY_DOWNLOADS, created if
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcard =
                new File(EnvironmentCompat.getExternalStorageDirectory(Environment.DIRECTORY_DOWNLOADS), "Android");
            File dataPath = new File(sdcard, "data");

            File appPath = new File(dataPath, context.getPackageName());
            file = new File(appPath, "cache");
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    file = null;
                }
            }
        }
        return file;
    }

    /**
     * 获取外部存储中 Android/data/daldafen 目录，不存在时创建
     */
    public static File getExternalDirectory() {
        File file = null;
        // The folder name is fixed, not the package name, so every caller shares this one
        // directory; the serialized-list methods use it as their default folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcard = new File(Environment.getExternalStorageDirectory(), "Android");
            File dataPath = new File(sdcard, "data");

            File appPath = new File(dataPath, "daldafen");
            file = appPath;
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    file = null;
                }
            }
        }
        return file;
    }

    /**
     * 获取外部存储中 Android/data/包名/files 目录，不存在时创建
     */
    public static File getExternalFilesDir(Context context) {
        File file = null;
        // Same layout as getExternalCacheDir but rooted at Environment's storage root and ending
        // in "files", with null on an unmounted card or a mkdirs failure.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcard = new File(Environment.getExternalStorageDirectory(), "Android");
            File dataPath = new File(sdcard, "data");

            File appPath = new File(dataPath, context.getPackageName());
            File appConfigs = new File(appPath, "files");
            file = appConfigs;
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    file = null;
                }
            }
        }
        return file;
    }

    public static File getExternalStorageDirectory() {
        File file = null;
        // Null when external storage is not MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        }
        return file;
    }

    public static long getFileSize(String fileName) {
        File file = new File(fileName);
        // File.length gives 0 for a missing path, so a missing file and an empty file both read as
        // 0.
        return file.length();
    }

    /**
     * 取得文件大小
     *
     * @param file 文件
     * @return 文件大小, 0表示文件不存在
     * @throws IOException
     */
    public static long getFileSizes(File file) throws IOException {
        long size = 0;
        if (file.exists()) {
            InputStream is = null;
            try {
                is = InputStreamUtil.openStream(file);
                // The size is what available() reports on the freshly opened stream, and it is an
                // int, so values above Integer.MAX_VALUE cannot be expressed.
                size = is.available();
            } catch (IOException e) {
                throw e;
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
        return size;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getSerializeData(String key) throws IOException, ClassNotFoundException {
        InputStream inputStream = null;
        ObjectInputStream ois = null;
        List<T> objectList = null;
        try {
            String fileName = key;

            // A key with no separator is a bare name resolved under getExternalDirectory; a key
            // that contains a separator is used as a path.
            if (!key.contains(File.separator)) {
                File file = getExternalDirectory();
                fileName = file.getAbsolutePath() + File.separator + key;
            }

            inputStream = InputStreamUtil.openStream(fileName);
            ois = new ObjectInputStream(inputStream);

            // Reads the layout that saveSerializeData writes: an int count, then that many
            // objects, each cast unchecked to T.
            int length = ois.readInt();
            objectList = new ArrayList<T>();
            for (int i = 0; i < length; i++) {
                objectList.add((T)ois.readObject());
            }
            ois.close();
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            // Any failure, including a missing file, an unmounted card (null directory) or a class
            // mismatch, yields null rather than an exception; only the closes in finally can still
            // throw.
            objectList = null;
        } finally {
            if (ois != null) {
                ois.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return objectList;
    }

    /**
     * 判断是否存在sdcard
     *
     * @return
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Depth-first walk that adds only regular files to the collection; directories themselves are
     * never added.
     */
    private static void innerListFiles(Collection<File> files, File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] fileArr = dir.listFiles();
        // listFiles returns null when the directory cannot be read, which ends that branch
        // quietly.
        if (fileArr == null || fileArr.length <= 0) {
            return;
        }

        for (File file : fileArr) {
            if (file.isDirectory()) {
                innerListFiles(files, file);
            } else {
                files.add(file);
            }
        }
    }

    /**
     * 判断是否为空文件夹
     *
     * @param path
     * @return
     */
    public static boolean isDirEmpty(String path) {
        return isDirEmpty(new File(path));
    }

    /**
     * 判断文件或文件夹是否存在
     *
     * @param path
     * @return
     */
    public static boolean isFileOrDirExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static List<File> listFiles(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return null;
        }

        // Null is kept for an invalid directory, and an empty list for a directory tree with no
        // files.
        List<File> files = new ArrayList<>();
        innerListFiles(files, dir);
        return files;
    }

    public static String[] listFilesPath(File dir) {
        List<File> files = listFiles(dir);
        // Null and empty results both become a zero-length array, so callers can iterate without
        // checks.
        if (files == null || files.isEmpty()) {
            return new String[0];
        }

        final String[] fileList = new String[files.size()];
        int index = 0;
        for (File file : files) {
            fileList[index++] = file.getAbsolutePath();
        }
        files.clear();
        return fileList;
    }

    /**
     * 移动文件
     *
     * @param fromFile
     * @param toFile
     * @throws IOException
     */
    public static boolean moveFileTo(File fromFile, File toFile) throws IOException {
        // Copy first, delete second, so a failed copy never removes the source; true is returned
        // once the copy succeeds, whatever the delete returns.
        if (!copyFileTo(fromFile, toFile)) {
            return false;
        }
        // Directories are refused by delFile, but copyFileTo has already refused a directory
        // target.
        delFile(fromFile);
        return true;
    }

    /**
     * 移动文件夹 from目录到to目录
     *
     * @param fromFile
     * @param toPath
     * @throws IOException
     */
    public static boolean moveFilesTo(File fromFile, File toPath) throws IOException {
        if (!fromFile.exists()) {
            return false;
        }
        if (fromFile.isDirectory() && (!toPath.exists() || toPath.isDirectory())) {
            if (!toPath.exists() && !toPath.mkdirs()) {
                throw new IOException("Can not create directory when copy files !");
            }

            File[] children = fromFile.listFiles();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isFile()) {
                    File toFile = new File(toPath.getPath() + File.separator + children[i].getName());
                    // Each file is copied, then deleted by moveFileTo and again by delFile; the
                    // second call only returns false.
                    moveFileTo(children[i], toFile);
                    delFile(children[i]);
                } else if (children[i].isDirectory()) {
                    File childFile = new File(toPath.getPath() + File.separator + children[i].getName());
                    moveFilesTo(children[i], childFile);
                    // After the recursive move empties the child folder, delDir removes the folder
                    // itself.
                    delDir(children[i]);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 通知相册程序扫描(在有用户通过摄像头拍摄了新的照片文件或者将照片复制到sd卡上时，调用即可)
     *
     * @param context
     * @param file    文件
     */
    public static void requestScanNewFile(Context context, final File file) {
        if (file != null && file.exists()) {
            // A directory is expanded recursively to all the files below it and passed to
            // MediaScannerConnection as one batch, each result being logged; an empty tree gives
            // an empty array.
            if (file.isDirectory()) {
                MediaScannerConnection.scanFile(context, listFilesPath(file), null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            LogUtil.v(sTAG, "ExternalStorage Scanned: " + path);
                        }
                    });
            } else {
                // A single file is announced with the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast and
                // its file Uri.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(file));
                context.sendBroadcast(scanIntent);
            }
        }
    }

    /**
     * 通知相册程序扫描(在有用户通过摄像头拍摄了新的照片文件或者将照片复制到sd卡上时，调用即可)
     *
     * @param context
     * @param filePath 文件路径
     */
    public static void requestScanNewFile(Context context, String filePath) {
        File file = new File(filePath);
        requestScanNewFile(context, file);
    }

    public static <T> void saveSerializeData(List<T> list, String key) throws IOException {
        // Null or empty lists write nothing, so any earlier file for this key is left unchanged.
        if (list == null || list.size() == 0) {
            return;
        }
        String fileName = key;

        // Same key rule as getSerializeData; here an unavailable directory is reported as an
        // IOException instead of a null result.
        if (!key.contains(File.separator)) {
            File file = getExternalDirectory();
            if (file == null) {
                throw new IOException("External directory is not available");
            }
            fileName = file.getAbsolutePath() + File.separator + key;
        }

        try (FileOutputStream os = new FileOutputStream(fileName);
             ObjectOutputStream oos = new ObjectOutputStream(os)) {
            // The count goes first so that the reader knows how many readObject calls to make;
            // each element must be Serializable.
            oos.writeInt(list.size());
            for (Object plugin : list) {
                oos.writeObject(plugin);
            }
        }
    }

    /**
     * 获取Context相关的缓存目录
     *
     * @param context
     * @param cacheName
     * @return
     */
    public static File getCacheDirectory(Context context, String cacheName) {
        if(context == null) {
            return null;
        }
        // Uses the app's internal cache, so no external-storage mount check applies; cacheName may
        // contain nested folders because mkdirs creates the whole chain.
        File appPath = context.getCacheDir();
        File file = new File(appPath, cacheName);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        return file;
    }

    /**
     * 判断是否为空文件夹
     *
     * @param dir
     * @return
     */
    public static boolean isDirEmpty(File dir) {
        // Treats a missing path, a regular file and an unreadable directory as empty; listFiles
        // can still return null, which also counts as empty.
        if (!dir.exists() || !dir.isDirectory() || !dir.canRead()) {
            return true;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return true;
        }
        return false;
    }
}
