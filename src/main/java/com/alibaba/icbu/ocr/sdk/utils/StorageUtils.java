/*
 * Manages an app-specific folder tree on external storage, rooted at the package name, and moves
 * image data in and out of it. The directory getters build a path level by level and create each
 * missing folder on the way; the delete helpers remove such trees recursively. File transfer reads
 * a whole file into memory, optionally prepends or strips the bytes of a key string, and writes
 * the result. The bitmap helpers combine that step with downsampled decoding and JPEG compression,
 * so a file written with a key prefix must be read back with a key of the same byte length.
 */
package com.alibaba.icbu.ocr.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.pnf.dex2jar4;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 存储工具类，用于操作SD卡
 *
 */
public class StorageUtils {
    /**
     * Subfolder names under the package-name root, passed to getAppPhotoDir or deleteDirByName.
     */
    private static final String CACAHE_DIR_NAME = "cache";
    private static final String CAMERA_DIR_NAME = "camera";
    private static final String SHARE_CACHE_DIR_NAME = "shareCache";
    private static final String BIG_Cache_DIR_NAME = "preViewCache";

    private static final String CACHE_IMG_EXTENSION = ".jpg";
    private static final String PROPS_EXTENSION = ".props";
    private static final String DEFAULT_PROPS_NAME = "loan_info.properties";
    /**
     * Empty marker file placed in each photo subfolder; Android media scanners skip folders that
     * contain it.
     */
    private static final String FILE_NOMEDIA = ".nomedia";

    /**
     * Suffix for key-prefixed files; getEncodeFileName appends it and isEncodePicUri tests for it.
     */
    private static final String PIC_IMG_EXTENSION = ".pic";

    /**
     * Only a prefix test uses this, so both "http" and "https" URIs match.
     */
    private static final String WEB_PREFIX = "http";

    /**
     * 删除所有目录和文件
     */
    public static void deleteDir(File file) {
        // Depth-first: children are removed before their directory, because File.delete fails on a
        // non-empty directory. Exceptions are printed and swallowed, so the caller gets no signal
        // if only part of the tree was removed.
        try {
            if (file != null && file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    File[] files = file.listFiles();

                    // listFiles returns null when the directory cannot be read; the directory
                    // delete below is still attempted.
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            File tmpFile = files[i];
                            if (tmpFile != null) {
                                deleteDir(tmpFile);
                            }
                        }
                    }

                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某个文件
     */
    public static void deleteFile(String srcPath) {
        try {
            // A null srcPath makes the File constructor throw NullPointerException, which the
            // catch below swallows.
            File file = new File(srcPath);

            // Only regular files are removed; a directory path is left as it is.
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某个目录
     */
    public static void deleteDirByName(Context context, final String dirName) {
        // The root is checked on the calling thread, but the deletion runs on a new background
        // thread, so this method returns before the files are gone and gives no way to wait for
        // them.
        final File path = new File(Environment.getExternalStorageDirectory(), context.getPackageName());

        if (path.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dex2jar4.b(dex2jar4.a() ? 1 : 0);
                    File file = new File(path, dirName);

                    if (file.exists()) {
                        deleteDir(file);
                    }
                }
            }).start();
        }
    }

    /**
     * 删除相机目录
     */
    public static void deleteCameraDir(Context context) {
        deleteDirByName(context, CAMERA_DIR_NAME);
    }

    /**
     * 删除缓存目录
     */
    public static void deleteCacheDir(Context context) {
        deleteDirByName(context, CACAHE_DIR_NAME);
    }

    /**
     * 清除globalID目录
     */
    public static void deleteGlobalIdDir(String globalID, Context context) {
        // Unlike deleteDirByName, this creates the root when it is missing and deletes
        // synchronously on the calling thread.
        File mainDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());

        if (!mainDir.exists()) {
            mainDir.mkdir();
        }

        File externalDir = new File(mainDir, globalID);
        if (externalDir.exists()) {
            deleteDir(externalDir);
        }
    }

    /**
     * 针对多命名空间、多globalID删除相对应的目录
     */
    public static void deleteNameSpaceGlobalIdDir(String namespace, String globalID, Context context) {
        // The getter creates any missing folders first, so this call builds the tree and then
        // removes it even when it did not exist.
        String dir = getNameSpaceGlobalIdDir(namespace, globalID, context);
        deleteDir(new File(dir));
    }

    /**
     * 获取某个namespace下某个globalId的数据目录
     */
    public static String getNameSpaceGlobalIdDir(String namespace, String globalID, Context context) {
        File mainDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());

        if (!mainDir.exists()) {
            mainDir.mkdir();
        }

        // A blank namespace puts the globalID folder directly under the root: namespace "" with
        // globalID "g1" gives root/g1, while "ns" gives root/ns/g1.
        File namespaceDir = mainDir;
        if (StringUtil.isNotBlank(namespace)) {
            namespaceDir = new File(mainDir, namespace);
            if (!namespaceDir.exists()) {
                namespaceDir.mkdir();
            }
        }

        File externalDir = new File(namespaceDir, globalID);

        // mkdir makes a single level, so the parent levels above must be created first; mkdir
        // results are not checked and the path is returned even if creation failed.
        if (!externalDir.exists()) {
            externalDir.mkdir();
        }

        String dir = externalDir.getAbsolutePath();
        return dir;
    }

    /**
     * 获取加密文件路径
     */
    public static String getEncodePhotoPath(String path, String globalID, Context context, String fileName) {
        // The path argument serves as the namespace; fileName "a" yields root/path/globalID/a.pic.
        String path1 = getNameSpaceGlobalIdDir(path, globalID, context);
        return path1 + File.separator + getEncodeFileName(fileName);
    }

    public static String getEncodeFileName(String fileName) {
        return fileName + PIC_IMG_EXTENSION;
    }

    /**
     * 获取缓存目录
     */
    public static String getAppCacheDir(Context context) {
        return getAppPhotoDir(context, CACAHE_DIR_NAME);
    }

    public static String getAppBigCacheDir(Context context) {
        return getAppPhotoDir(context, BIG_Cache_DIR_NAME);
    }

    public static String getAppShareCacheDir(Context context) {
        return getAppPhotoDir(context, SHARE_CACHE_DIR_NAME);
    }

    /**
     * 获取照相目录
     */
    public static String getAppCameraDir(Context context) {
        return getAppPhotoDir(context, CAMERA_DIR_NAME);
    }

    /**
     * 获取应用数据目录
     */
    public static String getAppPhotoDir(Context context, String dirName) {
        File mainDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());

        if (!mainDir.exists()) {
            mainDir.mkdir();
        }

        File resultDir = new File(mainDir, dirName);

        if (!resultDir.exists()) {
            resultDir.mkdir();
        }

        // The marker is created once per folder; a failure to create it is ignored and the folder
        // path is still returned.
        File noMediaFile = new File(resultDir, FILE_NOMEDIA);

        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (Exception e) {// ignore
            }
        }

        return resultDir.getAbsolutePath();
    }

    /**
     * 获取缓存文件
     */
    public static File getAppCacheFile(Context context, String cacheKey) {
        // The null check runs before the cache folder is created as a side effect of
        // getAppCacheDir.
        if (cacheKey == null) {
            throw new RuntimeException("Null cacheKey passed in");
        }
        String cacheDir = getAppCacheDir(context);
        File res = new File(cacheDir, getAppCacheFileName(cacheKey));
        return res;
    }

    /**
     * 获取缓存文件名称
     */
    public static String getAppCacheFileName(String cacheKey) {
        if (cacheKey == null) {
            throw new RuntimeException("Null cacheKey passed in");
        }
        // For example, cacheKey "k1" gives "k1.jpg".
        return cacheKey + CACHE_IMG_EXTENSION;
    }

    /**
     * encodeORdecodeORdefault：1 加密，2 解密，其他直接拷贝
     */
    public static boolean srcPath2desPath(String srcPath, String desPath, int encodeORdecodeORdefault, String encodeKey) {
        boolean bRet = false;
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(desPath)) {
            InputStream inSrcPath = null;
            OutputStream outDesPath = null;
            try {
                inSrcPath = new FileInputStream(srcPath);
                // The buffer is sized from available() and filled by a single read call, so the
                // whole file is held in memory at once.
                byte[] buffer = new byte[inSrcPath.available()];
                inSrcPath.read(buffer);
                inSrcPath.close();
                byte[] EncodeBuff = null;
                byte[] decodeBuff = null;
                switch (encodeORdecodeORdefault) {
                    // Mode 1 prefixes the key: a 100-byte file with key "abc" becomes 103 bytes
                    // whose first 3 are the key's bytes in the platform default charset.
                    case 1:
                        EncodeBuff = encodeKey.getBytes();
                        int EncodeBuffAllLength = EncodeBuff.length + buffer.length;
                        byte[] buffnew = new byte[EncodeBuffAllLength];
                        encode(buffer, buffnew, EncodeBuff);
                        buffer = buffnew;
                        break;
                    // Mode 2 drops key.length leading bytes without comparing them to the key. A
                    // file shorter than the key gives a negative array size; that exception is
                    // caught and false is returned.
                    case 2:
                        EncodeBuff = encodeKey.getBytes();
                        decodeBuff = new byte[buffer.length - EncodeBuff.length];
                        decode(buffer, decodeBuff, EncodeBuff);
                        buffer = decodeBuff;
                        break;
                    // Any other mode copies the bytes unchanged, since decode with an empty key
                    // copies everything; copyFile passes 0 here, so encodeKey may then be null.
                    default:
                        decodeBuff = new byte[buffer.length];
                        decode(buffer, decodeBuff, new byte[0]);
                        buffer = decodeBuff;
                        break;
                }
                // The destination is opened only after the transformation, so an earlier failure
                // never creates or truncates desPath.
                outDesPath = new FileOutputStream(desPath);
                outDesPath.write(buffer);
                outDesPath.flush();
                outDesPath.close();
                // True only once write, flush and close have all completed.
                bRet = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The streams are closed again in case an exception skipped the earlier close
                // calls.
                try {
                    if (inSrcPath != null) {
                        inSrcPath.close();
                    }
                    if (outDesPath != null) {
                        outDesPath.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bRet;
    }

    /**
     * type：0 只压缩，1 压缩后加密，2 解密后压缩
     */
    public static boolean srcPathCompress2desPath(String srcPath, String desPath, int type,
                                                  String encodeKey, int maxWidth, int maxHeight, int quality) {
        // Type 0 decodes a plain file scaled down and writes a JPEG; type 1 does the same but
        // writes the JPEG key-prefixed; type 2 strips the key from the source first and writes a
        // plain JPEG. Any other type returns false.
        boolean bRet = false;
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(desPath)) {
            switch (type) {
                case 0:
                    // encodeOptions is true, so the image is downsampled to the limits; a null
                    // bitmap makes bitmap2Path return false.
                    Bitmap bm_0 = srcPath2Bitmap(srcPath, 0, true, null, maxWidth, maxHeight);
                    bRet = bitmap2Path(bm_0, desPath, 0, null, quality);
                    break;
                case 1:
                    Bitmap bm_1 = srcPath2Bitmap(srcPath, 0, true, null, maxWidth, maxHeight);
                    bRet = bitmap2Path(bm_1, desPath, 1, encodeKey, quality);
                    break;
                case 2:
                    Bitmap bm_2 = srcPath2Bitmap(srcPath, 2, true, encodeKey, maxWidth, maxHeight);
                    bRet = bitmap2Path(bm_2, desPath, 0, null, quality);
                    break;
                default:
                    break;
            }
        }
        return bRet;
    }

    /**
     * @param decodeOptions 0 不解码；2 使用密钥解码
     * @param encodeOptions 为true时按maxWidth、maxHeight缩放读取
     * @param encodeKey     密钥，只有decodeOptions = 2 时该选项才有用，否则该选项无意义
     *
     * @return null or bitmap
     */
    public static Bitmap srcPath2Bitmap(String srcPath, int decodeOptions, boolean encodeOptions, String encodeKey,
                                        int maxWidth, int maxHeight) {
        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(srcPath)) {
            // Only the plain, unscaled case decodes straight from the path; every other case reads
            // the file into memory first.
            if (decodeOptions == 0 && !encodeOptions) {
                bitmap = BitmapFactory.decodeFile(srcPath);
            } else {
                InputStream srcfile = null;
                try {
                    srcfile = new FileInputStream(srcPath);
                    byte[] buff = new byte[srcfile.available()];
                    srcfile.read(buff);
                    srcfile.close();
                    // Only decodeOptions 0 and 2 are handled; any other value with a readable file
                    // leaves bitmap null.
                    if (decodeOptions == 0 && encodeOptions) {
                        byte[] decodeSrcbuff = new byte[buff.length - 0];
                        decode(buff, decodeSrcbuff, new byte[0]);
                        bitmap = getBitmapByMaxSize(decodeSrcbuff, maxWidth, maxHeight);
                    } else if (decodeOptions == 2 && !encodeOptions) {
                        // The key's byte length must equal the one used when the file was written,
                        // or the image bytes start at the wrong offset.
                        byte[] encodekeybuff = encodeKey.getBytes();
                        byte[] decodeSrcbuff = new byte[buff.length - encodekeybuff.length];
                        decode(buff, decodeSrcbuff, encodekeybuff);
                        bitmap = BitmapFactory.decodeByteArray(decodeSrcbuff, 0, decodeSrcbuff.length);
                    } else if (decodeOptions == 2 && encodeOptions) {
                        byte[] encodekeybuff = encodeKey.getBytes();
                        byte[] decodeSrcbuff = new byte[buff.length - encodekeybuff.length];
                        decode(buff, decodeSrcbuff, encodekeybuff);
                        bitmap = getBitmapByMaxSize(decodeSrcbuff, maxWidth, maxHeight);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (null != srcfile) {
                            srcfile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * @param desOptions 0 直接压缩保存；1 压缩后加密保存
     * @param encodeKey  密钥，只有desOptions = 1 时该选项才有用，否则无意义
     *
     * @return 是否保存成功
     */
    public static boolean bitmap2Path(Bitmap bmcompress, String desPath, int desOptions, String encodeKey, int quality) {
        boolean bRet = false;
        // A null bitmap or path returns false without touching the file system.
        if (null != bmcompress && null != desPath) {
            FileOutputStream out = null;
            ByteArrayOutputStream baos = null;
            try {
                // The file is created or truncated before the switch, so an unknown desOptions
                // leaves an empty file and returns false.
                out = new FileOutputStream(desPath);
                switch (desOptions) {
                    case 1:
                        baos = new ByteArrayOutputStream();
                        // In mode 1 the compress result is not checked; success is reported once
                        // the key-prefixed bytes are written.
                        bmcompress.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                        byte[] buff = baos.toByteArray();
                        byte[] encodeKeybuf = encodeKey.getBytes();
                        byte[] decodebuff = new byte[buff.length + encodeKeybuf.length];
                        encode(buff, decodebuff, encodeKeybuf);
                        out.write(decodebuff);
                        bRet = true;
                        break;
                    case 0:
                        // Mode 0 returns compress's own success flag.
                        bRet = bmcompress.compress(Bitmap.CompressFormat.JPEG, quality, out);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != baos) {
                        baos.close();
                    }
                    if (null != out) {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bRet;
    }

    public static Bitmap getBitmapByMaxSize(byte[] data, int maxWidth, int maxHeight) {
        // Decodes twice over the same bytes: first for dimensions only, then for pixels with the
        // computed sample size.
        BitmapFactory.Options options = getOptionsByMaxSize(data, maxWidth, maxHeight);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static BitmapFactory.Options getOptionsByMaxSize(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeByteArray only fills outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // A zero or negative limit in either dimension turns scaling off.
        if (maxWidth > 0 && maxHeight > 0) {
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        } else {
            options.inSampleSize = 1;
        }
        // Reset so the second decode in getBitmapByMaxSize produces real pixels.
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }

    /**
     * 加密：在数据前面拼接密钥
     */
    public static void encode(byte[] src, byte[] dest, byte[] key) {
        // Key bytes come first, then src; dest must hold at least key.length + src.length bytes.
        System.arraycopy(key, 0, dest, 0, key.length);
        System.arraycopy(src, 0, dest, key.length, src.length);
    }

    /**
     * 解密：去掉数据前面的密钥
     */
    public static void decode(byte[] src, byte[] dest, byte[] key) {
        // The copy length is dest.length, so callers size dest as src.length - key.length to take
        // everything after the prefix.
        System.arraycopy(src, key.length, dest, 0, dest.length);
    }

    /**
     * Applies the same limit to width and height.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqSize) {
        return calculateInSampleSize(options, reqSize, reqSize);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // Doubles the sample size until both scaled sides fit, using integer division. For
        // 4000x3000 with limits 1000x1000: 2 gives 2000x1500, 4 gives 1000x750, so 4 is returned.
        while (width / inSampleSize > reqWidth || height / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static void clearCacheFiles() {
    }

    public static void clearPreViewCacheFiles() {
    }

    /**
     * Result holder whose defaults mean failure: success false, an empty message and no
     * properties.
     */
    public static class SaveResult {
        public boolean success = false;
        public String errMsg = "";
        public Properties prop = null;
    }

    /**
     * 拷贝文件
     */
    public static boolean copyFile(String dir, String srcFileName, String destFileName) {

        // Source and destination share the same directory.
        String srcFile = dir + File.separator + srcFileName;
        String destFile = dir + File.separator + destFileName;

        return copyFile(srcFile, destFile);
    }

    public static boolean copyFile(String srcFile, String destFile) {
        // Mode 0 is a byte-for-byte copy, so no key is needed.
        return srcPath2desPath(srcFile, destFile, 0, null);
    }

    /**
     * 备份属性文件
     */
    public static boolean backupPropertiesFile(String dir, String fileName) {
        // For "loan_info.properties" the backup is "loan_info.properties.bak" in the same folder,
        // overwritten on each call.
        return copyFile(dir, fileName, fileName + ".bak");
    }

    /**
     * 用备份文件恢复原来的属性文件
     */
    public static boolean reBackupPropertiesFile(String dir, String fileName) {
        // Copies in the reverse direction, overwriting the current file with the backup's
        // contents.
        return copyFile(dir, fileName + ".bak", fileName);
    }

    /**
     * 判断是否存在sd卡
     */
    public static boolean existSDcard() {
        // Only a read-write mount counts; a read-only or missing card returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 判断图片是否是网络
     */
    public static boolean isWebUri(String photoUri) {
        return StringUtil.isNotBlank(photoUri) && photoUri.startsWith(WEB_PREFIX);
    }

    public static boolean isEncodePicUri(String photoUri) {
        // The suffix test is case-sensitive, so ".PIC" does not match.
        return StringUtil.isNotBlank(photoUri) && photoUri.endsWith(PIC_IMG_EXTENSION);
    }
}
