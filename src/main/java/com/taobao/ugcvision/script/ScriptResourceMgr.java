/*
 * Installs script templates from zip files into per-script folders under the app's external files
 * directory and reads resources back from them. getResFolder fixes the layout, a folder named
 * after the script under RES_FOLDER, which installScript, getScriptContent, getScriptVersion,
 * getImageFile and uninstallScript all use. Images are decoded with a sample size from
 * getScaleSize, and string values of the form "$(key)" are resolved through PropertyMgr. I/O
 * errors are printed and turned into null or false rather than thrown.
 */
package com.taobao.ugcvision.script;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.taobao.ugcvision.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 模板安装、资源读取管理类
 */
public class ScriptResourceMgr {

    private static final String RES_FOLDER = "/ugcvison/scripts/";
    private static final String VERSION_FILE_NAME = ".version";

    /**
     * Accepts null and only prints closing errors, so finally blocks can pass streams that were
     * never opened.
     */
    private static void close(Closeable closeable) {
        if(closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getScaleSize leaves inJustDecodeBounds set to true, which would make decodeFile read only
     * the bounds and return no bitmap, so the flag is cleared here first.
     */
    private static Bitmap decodeBitmap(String pathName, BitmapFactory.Options options) {
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Children are deleted before their directory, because File.delete fails on a directory that
     * is not empty.
     */
    private static void deleteFileRecursive(File fileOrDirectory) {
        if(!fileOrDirectory.exists()) {
            return;
        }
        if(fileOrDirectory.isDirectory()){
            for(File child : fileOrDirectory.listFiles()) {
                deleteFileRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    public static Bitmap getBitmap(Context context, String scriptName, String fileName) {
        return getBitmap(context, scriptName, fileName, 0, 0);
    }

    /**
     * A width or height of 0 skips scaling and decodes at full size.
     */
    public static Bitmap getBitmap(Context context, String scriptName, String fileName, int width, int height) {
        File imageFile = getImageFile(context, scriptName, fileName);
        String pathName = imageFile.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        int scaledInSampleSize = getScaleSize(pathName, options, width, height);
        options.inSampleSize = scaledInSampleSize;
        return decodeBitmap(pathName, options);
    }

    public static File getImageFile(Context mContext, String scriptName, String fileName) {
        File file = getResFolder(mContext, scriptName);
        return new File(file, fileName);
    }

    public static File getResFolder(Context context, String scriptName) {
        File resRoot = context.getExternalFilesDir(RES_FOLDER);
        return new File(resRoot, scriptName);
    }

    /**
     * Returns the ratio of the image size to the max size on each axis, at least 1, then the smaller
     * of the two. For a max of 500x500 and an image of 2000x1500, it gives 4 and 3, so 3. A bounds decode
     * that reports 0 uses the max, which gives 1 for that axis.
     */
    private static int getScaleSize(String pathName, BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int scaledInSampleSize = 1;
        // A zero maximum on either axis returns 1 without reading the file.
        if(maxHeight == 0 || maxWidth == 0) {
            return scaledInSampleSize;
        }
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int imageHeight = options.outHeight;
        if(imageHeight == 0) {
            imageHeight = maxHeight;
        }
        int imageWidth = options.outWidth;
        if(imageWidth == 0) {
            imageWidth = maxWidth;
        }

        int widthSampleSize = Math.max(1, imageWidth / maxWidth);
        int heightSampleSize = Math.max(1, imageHeight / maxHeight);
        // Taking the smaller ratio keeps both decoded axes at or above their maximum where the
        // image is large enough. BitmapFactory rounds a value such as 3 down to a power of two,
        // here 2.
        scaledInSampleSize = Math.min(widthSampleSize, heightSampleSize);
        return scaledInSampleSize;
    }

    public static String getScriptContent(Context context, String scriptName) {
        File file = getResFolder(context, scriptName);
        file = new File(file, "scriptFile.json");
        String path = file.getPath();
        return Utils.readText(path);
    }

    public static String getScriptVersion(Context context, String scriptName) {
        File file = getResFolder(context, scriptName);
        file = new File(file, VERSION_FILE_NAME);
        return readFirstLineFromFile(file);
    }

    /**
     * "$(title)" is looked up as key "title" in PropertyMgr, which gives null when no such
     * property is registered. An empty or null raw gives "", and any other string is returned
     * unchanged.
     */
    public static String getValue(String raw) {
        if(TextUtils.isEmpty(raw)) {
            return "";
        }
        if(isPlaceholder(raw)) {
            String value = raw.substring(2, raw.length() - 1);
            return PropertyMgr.getProperty(value);
        } else {
            return raw;
        }
    }

    /**
     * 模板安装：将zip包解压到模板资源目录，并写入版本号
     * @param context 上下文
     * @param scriptName 模板名
     * @param version 模板版本号
     * @param zipFile zip包路径
     * @return 安装是否成功
     */
    public static boolean installScript(Context context, String scriptName, String version, String zipFile) {
        ZipInputStream zis = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File resFolder = getResFolder(context, scriptName);
            // 已存在时，先删除之前的script文件夹。
            if(resFolder.exists()) {
                uninstallScript(context, scriptName);
            }
            resFolder.mkdirs();

            fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fis));

            // The trailing separator makes the prefix test match only paths inside the folder, not
            // a sibling folder whose name starts with the same text.
            String resFolderPath = resFolder.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[1024];
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                // 跳过会解压到资源目录之外的条目
                if(!new File(resFolder, zipEntryName).getCanonicalPath().startsWith(resFolderPath)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    File file = new File(resFolder, zipEntryName);
                    file.mkdirs();
                } else {
                    File dstfile = new File(resFolder, zipEntryName);
                    // Parent folders are created because a file entry may come before its
                    // directory entry, or without one.
                    dstfile.getParentFile().mkdirs();
                    // fos holds only the latest entry's stream, so the finally block can close it
                    // if copying fails midway.
                    fos = new FileOutputStream(dstfile);
                    int count = -1;
                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                    zis.closeEntry();
                }
            }
            zis.close();

            // 在目录下创建一个.version文件，文件中存放版本号
            File versionFile = new File(resFolder, VERSION_FILE_NAME);
            writeToFile(versionFile, version);
            return true;
        } catch (IOException exp1) {
            exp1.printStackTrace();
        } finally {
            close(fis);
            close(zis);
            close(fos);
        }
        return false;
    }

    public static boolean isPlaceholder(String raw) {
        // raw must be non-null. "$()" also matches and yields an empty key, which getProperty
        // reads as null.
        return raw.startsWith("$(") && raw.endsWith(")");
    }

    /**
     * Any parse exception, such as an unknown name or a malformed hex form, falls back to
     * Color.BLACK.
     */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return Color.BLACK;
        }
    }

    /**
     * An empty file makes readLine return null, and a missing file gives null through the caught
     * IOException. Only a non-empty line is trimmed.
     */
    private static String readFirstLineFromFile(File file) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String line = bufferedReader.readLine();
            if(!TextUtils.isEmpty(line)) {
                line = line.trim();
            }
            return line;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(bufferedReader);
        }
        return null;
    }

    public static void uninstallScript(Context context, String scriptName) {
        File resFolder = getResFolder(context, scriptName);
        deleteFileRecursive(resFolder);
    }

    private static void writeToFile(File file, String content) {
        FileOutputStream fos = null;
        OutputStreamWriter canvasScriptWriter = null;
        try {
            fos = new FileOutputStream(file);
            canvasScriptWriter = new OutputStreamWriter(fos);
            // Closing the writer flushes its buffered characters into fos before the finally block
            // closes the file. The text uses the platform default charset.
            canvasScriptWriter.write(content);
            canvasScriptWriter.close();
        } catch (IOException exp) {
            exp.printStackTrace();
        } finally {
            close(fos);
            close(canvasScriptWriter);
        }
    }
}
