/*
 * Manages where downloaded emoticon packages live on disk. Each package sits in a directory named
 * by its id, under an "emoticon" folder of the external files dir or a backup cache dir. That
 * directory holds a "predynmap.txt" index plus "preview" and "dynamic" image folders. Helpers
 * unzip an archive, check and delete directories, and find images by trying a fixed list of
 * extensions. loadEmoticons combines them: it reads the index and fills in each emoticon's image
 * paths.
 */
package com.taobao.daldafen.module.im.biz;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.FileHelper;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticon;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EmotionUtils {

    private static final String EMOTICON_DIR = "emoticon";
    private static final String PREVIEW_DIR = "preview";
    private static final String PREDYNMAP_FILE = "predynmap.txt";
    private static final String DYNAMIC_DIR = "dynamic";

    static {
        ReportUtil.by(972370471);
    }

    /**
     * 获取表情包目录名称
     *
     * @param pkg 表情包对象
     */
    public static String getPackageDirName(WWEmoticonPackage pkg) {
        // Gives null unless both user and package ids are positive; otherwise id 42 gives
        // "emoticon_42". getPackageDir builds its path from the bare id, not from this name.
        if (!isValidPackage(pkg)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("emoticon_").append(pkg.getPackageId());
        return sb.toString();
    }


    /**
     * 判断表情包是否已经下载
     */
    public static boolean isPackageDownloaded(WWEmoticonPackage pkg) {
        String pkgDirPath = getPackageDir(pkg);
        // A package counts as downloaded when its directory exists, whatever it contains; an
        // invalid package or a missing cache dir reads as not downloaded.
        return pkgDirPath != null && new File(pkgDirPath).exists();
    }

    /**
     * 解压文件到指定目录
     */
    public static boolean unzipToDir(ZipFile zipFile, String destDir) {
        // Returns false for a null or empty archive, an empty target, or a target that cannot be
        // created. It also stops with false at the first entry that cannot be written, and files
        // already extracted stay in place.
        if (zipFile == null || zipFile.size() == 0 || TextUtils.isEmpty(destDir)) {
            return false;
        }
        if (!mkDirsIfNotExists(destDir)) {
            return false;
        }
        try {
            Enumeration<?> enumeration = zipFile.entries();
            if (enumeration == null) {
                return false;
            }
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                if (zipEntry != null) {
                    String zipName = zipEntry.getName();
                    // 跳过可能越出目标目录的条目
                    if (StringUtils.contains(zipName, "../")) {
                        continue;
                    }
                    if (!zipEntry.isDirectory()) {
                        // Each file goes to destDir plus the entry name as stored in the archive,
                        // and its stream is closed whether or not the save worked.
                        String destFileName = destDir + File.separator + zipName;
                        InputStream inputStream = zipFile.getInputStream(zipEntry);
                        boolean isSuccess = FileTools.saveFile(inputStream, destFileName);
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                            }
                        }
                        if (!isSuccess) {
                            return false;
                        }
                    } else {
                        if (!mkDirsIfNotExists(destDir + File.separator + zipName)) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * 文件是否存在
     */
    public static boolean fileExist(String path) {
        if (path == null) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * 删除目录
     */
    public static boolean delDir(String dirPath) {
        if (dirPath == null) {
            // A null path or a path that does not exist counts as deleted; only a failed delete of
            // an existing path returns false.
            return true;
        }
        File file = new File(dirPath);
        if (file.exists()) {
            if (!FileTools.delDir(file)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 创建目录
     */
    public static boolean mkDirsIfNotExists(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        // True when the path already exists, even as a regular file, or when mkdirs created it
        // together with any missing parents.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * 获取表情包所在目录
     */
    public static String getPackageDir(WWEmoticonPackage pkg) {
        if (!isValidPackage(pkg)) {
            return null;
        }
        return getPackageDirById(pkg.getPackageId());
    }

    public static String getPackageDirById(long packageId) {
        // Ids of 0 or below give null; otherwise id 42 gives the cache directory followed by
        // "/42". Unlike getPackageDir, no user id is checked.
        if (packageId <= 0) {
            return null;
        }
        String downloadCacheDirectory = getDownloadCacheDirectory(AppContext.getInstance().getContext());
        if (StringUtils.isEmpty(downloadCacheDirectory)) {
            return null;
        }
        return downloadCacheDirectory + File.separator + packageId;
    }

    public static String getDownloadCacheDirectory(Context ctx) {
        // Prefers the app's external files directory and falls back to the backup external cache
        // directory; when both are null, the result is null.
        File cacheDir = FileHelper.getExternalFilesDir(ctx);
        if (cacheDir == null) {
            cacheDir = FileHelper.getBackUpExternalCacheDir();
        }
        if (cacheDir == null) {
            return null;
        }
        // The "emoticon" subfolder is created on first use, so even a call that only wants the
        // path can create it.
        File emoticonCacheDir = new File(cacheDir, EMOTICON_DIR);
        if(!emoticonCacheDir.exists()){
            if (!emoticonCacheDir.mkdir()) {
                emoticonCacheDir = cacheDir; //表情目录创建失败时仍然使用cache目录
            }
        }
        return emoticonCacheDir.getAbsolutePath();
    }


    private static boolean isValidPackage(WWEmoticonPackage pkg) {
        // Both boxed ids must be non-null and positive; the null checks come first so that
        // unboxing in the comparisons cannot throw.
        return pkg != null
                && pkg.getUserId() != null
                && pkg.getPackageId() != null
                && pkg.getUserId() > 0
                && pkg.getPackageId() > 0;
    }

    /**
     * Returns null on any miss: no directory, a missing or empty index, an empty array, an
     * exception, or any named emoticon whose preview or dynamic image cannot be found. One missing
     * image therefore voids the whole list.
     */
    public static List<WWEmoticon> loadEmoticons(long pid){
        String pkgDir= getPackageDirById(pid);
        if (pkgDir == null) {
            return null;
        }
        String jsonStr = FileTools.readTextFile(pkgDir + File.separator + PREDYNMAP_FILE);
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        JSONArray emoticonJsonObjs = null;
        try {
            emoticonJsonObjs = JSONArray.parseArray(jsonStr);
            if(emoticonJsonObjs == null || emoticonJsonObjs.size() == 0){
                return null;
            }
            List<WWEmoticon> result = JSON.parseArray(emoticonJsonObjs.toString(), WWEmoticon.class);
            if(result == null || result.size() == 0){
                return null;
            }

            for (WWEmoticon emoticon : result) {
                // Entries without a name stay in the result, but they get no package id and no
                // paths.
                if (emoticon == null || TextUtils.isEmpty(emoticon.getName())) {
                    continue;
                }
                // The name "smile", with only smile.png in the preview folder, resolves to
                // pkgDir/preview/smile.png; the dynamic path is probed the same way under
                // "dynamic".
                String previewPath = findPreviewFile(pkgDir + File.separator + PREVIEW_DIR + File.separator + emoticon.getName());
                String dynamicPath = findDynamicFile(pkgDir + File.separator + DYNAMIC_DIR + File.separator + emoticon.getName());
                if (previewPath == null || dynamicPath == null) {
                    return null;
                }
                emoticon.setPackageId(pid);
                emoticon.setPreviewPath(previewPath);

                emoticon.setDynamicPath(dynamicPath);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPreviewPath(long pkgID, String picName){
        // Null for a non-positive id, an empty name, an unavailable directory or no matching file;
        // no package or user check is made.
        if(pkgID <= 0 || TextUtils.isEmpty(picName)) {
            return null;
        }
        String pkgDir= getPackageDirById(pkgID);
        if (pkgDir == null) {
            return null;
        }
        return findPreviewFile(pkgDir + File.separator + PREVIEW_DIR + File.separator + picName);
    }

    public static String getDynamicPath(long pkgID, String picName){
        if(pkgID <= 0 || TextUtils.isEmpty(picName)) {
            return null;
        }
        String pkgDir= getPackageDirById(pkgID);
        if (pkgDir == null) {
            return null;
        }
        return findDynamicFile(pkgDir + File.separator + DYNAMIC_DIR + File.separator + picName);
    }

    private static String findDynamicFile(String path) {
        if (path == null) {
            return null;
        }
        // The array only fixes the number of probes, and its slots are never filled. Extensions
        // are tried in the order .gif, .jpg, .png, .jpeg, .webp, and the first existing file wins,
        // so with smile.gif and smile.png both present, smile.gif is returned.
        String[] fileNames = new String[5];
        for (int i = 0; i < fileNames.length; i++) {
            String fileName = null;
            switch (i) {
                case 0:
                    fileName = path + ".gif";
                    break;
                case 1:
                    fileName = path + ".jpg";
                    break;
                case 2:
                    fileName = path + ".png";
                    break;
                case 3:
                    fileName = path + ".jpeg";
                    break;
                case 4:
                    fileName = path + ".webp";
                    break;
            }
            if (fileName != null && new File(fileName).exists()) {
                return fileName;
            }
        }
        return null;
    }

    private static String findPreviewFile(String path) {
        if (path == null) {
            return null;
        }
        // Preview probing leaves out .gif and tries .jpg, .jpeg, .png, .webp in that order. The
        // first file that exists is returned, or null if none does.
        String[] fileNames = new String[4];
        for (int i = 0; i < fileNames.length; i++) {
            String fileName = null;
            switch (i) {
                case 0:
                    fileName = path + ".jpg";
                    break;
                case 1:
                    fileName = path + ".jpeg";
                    break;
                case 2:
                    fileName = path + ".png";
                    break;
                case 3:
                    fileName = path + ".webp";
                    break;
            }
            if (fileName != null && new File(fileName).exists()) {
                return fileName;
            }
        }
        return null;
    }
}
