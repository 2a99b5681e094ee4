/*
 * Path and file helpers for hybrid resource packages. Resource directories follow the layout
 * root/workSpaceId/clientVer/appName/ver under .hybrid_app_cache in the app files directory;
 * getResourceDir and createResourceDir build this path the same way, and hasResource and
 * deleteResourceDir act on it. recycleOldPck prunes the cache around one version: it first deletes
 * the workspace's other client-version directories, then in the app directory removes stray files,
 * entries newer than ver, and all but the highest of the lower or equal ones. checkMd5 compares a
 * package file's MD5 with an expected hex string.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.MD5Util;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;

import java.io.File;

class TaskCenterUtil {

    private static final String TAG = "Util";

    /**
     * recycleOldPck admits into its version comparison only directories and the file named ver
     * plus this suffix.
     */
    public static final String ZIP_SUFFIX = ".pck";

    /**
     * 资源缓存根目录名
     */
    private static final String RESOURCE_ROOT_DIR = ".hybrid_app_cache";

    /**
     * Concatenation with an underscore separator, e.g. 12 and "app" give "12_app".
     */
    static String getTaskKey(long workSpaceId, String appKey) {
        // Also used as the listener key in PrepareListenerController.
        return "" + workSpaceId + "_" + appKey;
    }

    /**
     * 判断某个版本的资源是否存在本地
     *
     * @param appName
     * @param ver
     * @return
     */
    public static boolean hasResource(long workSpaceId, String appName, String ver, String clientVer) {

        // True only if the computed directory exists; invalid arguments give no path and so false.
        String dir = getResourceDir(workSpaceId, appName, ver, clientVer);

        if (StringUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        return file.exists();
    }

    /**
     * 删除某个版本的资源文件夹
     *
     * @param workSpaceId
     * @param appName
     * @param ver
     * @return
     */
    static boolean deleteResourceDir(long workSpaceId, String appName, String ver, String clientVer) {

        String dir = getResourceDir(workSpaceId, appName, ver, clientVer);

        // Invalid arguments give no path, which counts as nothing to delete and returns true.
        if (StringUtils.isEmpty(dir)) {
            return true;
        }

        File file = new File(dir);
        return FileTools.delDir(file);
    }

    /**
     * 解压完后，创建目录
     *
     * @param workSpaceId
     * @param appName
     * @param ver
     * @return
     */
    static String createResourceDir(long workSpaceId, String appName, String ver, String clientVer) {

        if (StringUtils.isEmpty(appName) || StringUtils.isEmpty(ver)) {
            return null;
        }

        String rootDir = getDownloadCacheDirectory(AppContext.getInstance().getContext());
        if (StringUtils.isEmpty(rootDir)) {
            return null;
        }

        // Same layout as getResourceDir, so a directory created here is the one hasResource later
        // finds.
        String dir = rootDir + File.separator + workSpaceId + File.separator + clientVer + File.separator + appName + File.separator + ver;   //最终资源的位置

        File file = new File(dir);
        // An existing directory is returned as it is; if mkdirs fails, the result is null.
        if (file.exists()) {
            return dir;
        }

        boolean suc = file.mkdirs();
        if (suc) {
            return dir;
        }
        return null;
    }


    /**
     * 检验Md5是否相同
     *
     * @param pckFilePath
     * @param abName
     * @return
     */
    static boolean checkMd5(String pckFilePath, String abName) {

        if (StringUtils.isEmpty(pckFilePath) || StringUtils.isEmpty(abName)) {
            return false;
        }

        File file = new File(pckFilePath);
        if (!file.exists()) {
            return false;
        }

        try {
            String md5 = MD5Util.getFileMD5String(file);
            // Compared ignoring case, so upper- and lowercase hex digests both match; a read error
            // counts as a mismatch.
            if (abName.compareToIgnoreCase(md5) == 0) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * 根据cache目录判断，是否同时存在两个版本或两个以上
     * ① 找出目前的最大版本
     * ② 做版本判定
     *
     * @param workSpaceId
     * @param appName
     */
    public static void recycleOldPck(long workSpaceId, String appName, String clientVer, String ver) {

        log("recycleOldPck -- appKey " + appName + " -- ver " + ver + " -- clientVer " + clientVer);

        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(clientVer) || TextUtils.isEmpty(ver) || workSpaceId <= 0) {
            return;
        }

        // The parent of this path is the app directory, which holds one entry per version.
        String dir = getResourceDir(workSpaceId, appName, ver, clientVer);          //获取文件的绝对路径
        if (TextUtils.isEmpty(dir)) {
            return;
        }

        File f = new File(dir);

        String parent = f.getParent();           //父级文件名称
        if (TextUtils.isEmpty(parent)) {
            return;
        }

        // Removes every sibling of the clientVer directory under the workspace, so only resources
        // of the current client version remain.
        delOtherFilesInParent(parent);

        final File parentFile = new File(parent);
        if (!parentFile.exists()) {
            return;
        }
        File[] files = parentFile.listFiles();

        File maxVerFile = null;
        if (files != null && files.length > 0) {

            for (File child : files) {
                if (child.isDirectory() || child.getName().equals(ver + TaskCenterUtil.ZIP_SUFFIX)) {

                    String curVer = child.getName();

                    if (curVer.compareTo(ver) == 0) {                   //最新版本不做处理，不算参考点
                        continue;
                    }

                    // Versions compare numerically by dotted part, so "1.10" sorts above "1.9".
                    // "1.2.pck" sorts above "1.2", so the package of ver is deleted here.
                    if (VersionUtils.compareVersion(curVer, ver) > 0) {

                        FileTools.deleteFile(child);
                        log("recycleOldPck -- del " + child.getAbsolutePath());
                        continue;
                    }

                    // Keeps a running maximum among the lower entries. For ver 1.5 with 1.2, 1.4
                    // and 1.3 listed in that order, 1.2 is kept, then replaced by 1.4 (1.2
                    // deleted), and then 1.3 is deleted, so 1.4 survives beside 1.5.
                    if (maxVerFile != null) {
                        if (VersionUtils.compareVersion(curVer, maxVerFile.getName()) > 0) {

                            FileTools.deleteFile(maxVerFile);
                            log("recycleOldPck -- del " + maxVerFile.getAbsolutePath());

                            maxVerFile = child;
                        } else {
                            FileTools.deleteFile(child);
                            log("recycleOldPck -- del " + child.getAbsolutePath());
                        }
                    } else {
                        maxVerFile = child;
                    }
                } else {
                    // The stray file is removed from disk right away.
                    child.delete();           //如果不是文件夹，說明是雜文件，删除
                }
            }
        }
    }

    /**
     * 清理其他客户端版本的资源目录
     * 传入 ***\\workSpaceId\\clientVer\\appName，保留 ***\\workSpaceId\\clientVer
     *
     * @param parent
     */
    static void delOtherFilesInParent(String parent) {

        log("delOtherFilesInParent -- " + parent);

        if (TextUtils.isEmpty(parent)) {
            return;
        }
        // Any exception, such as a missing parent level, silently ends the cleanup.
        try {
            File file = new File(parent);
            final File parentParent = file.getParentFile(); //***\\workSpaceId\\clientVer

            if (!parentParent.exists()) {
                log("delOtherFilesInParent -- parent not exist");
                return;
            }

            File parentParentParent = parentParent.getParentFile();   //***\\workSpaceId

            if (!parentParentParent.exists()) {
                log("delOtherFilesInParent -- parent not exist");
                return;
            }

            File[] files = parentParentParent.listFiles();

            if (files != null && files.length > 0) {

                for (File child : files) {
                    // File.equals compares paths, so only the exact clientVer directory is kept
                    // and every other entry, file or directory, is deleted.
                    if (!child.equals(parentParent)) {
                        log("delOtherFilesInParent -- delete " + child.getPath());
                        FileTools.deleteFile(child);
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * 获取资源的目录
     *
     * @param workSpaceId
     * @param appName
     * @param ver
     * @return
     */
    public static String getResourceDir(long workSpaceId, String appName, String ver, String clientVer) {
        // Unlike createResourceDir, a non-positive workSpaceId is rejected here; clientVer is not
        // checked, and a null value becomes the segment "null".
        if (StringUtils.isEmpty(appName) || StringUtils.isEmpty(ver) || workSpaceId <= 0) {
            return null;
        }

        String rootDir = getDownloadCacheDirectory(AppContext.getInstance().getContext());
        if (StringUtils.isEmpty(rootDir)) {
            return null;
        }
        // For example, workspace 12, clientVer 3.1, app shop and ver 1.2 give
        // root/12/3.1/shop/1.2.
        String dir = rootDir + File.separator + workSpaceId + File.separator + clientVer + File.separator + appName + File.separator + ver;
        return dir;
    }

    /**
     * 获取下载路径
     *
     * @param context
     * @return java.lang.String
     */
    private static String getDownloadCacheDirectory(Context context) {
        // The app's own files directory, which other apps cannot write. If .hybrid_app_cache
        // cannot be created, the base dir itself is returned and resources go directly into it.
        File dir = context.getFilesDir();
        File cacheDir = new File(dir, RESOURCE_ROOT_DIR);
        if (cacheDir.exists() || cacheDir.mkdir()) {
            dir = cacheDir;
        }
        return dir.getAbsolutePath();
    }

    private static void log(String logText) {
        // Logs only while the offline-resource debug switch is enabled.
        if (DebugController.isEnable(DebugKey.H5_OFFLINE_RESOURCE_LOG)) {
            LogUtil.d(TAG, logText);
        }
    }
}
