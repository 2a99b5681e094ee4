/*
 * Extracts a resource package into a freshly recreated version directory. For incremental packages
 * it then copies in the files from the base version directory that the package neither replaced
 * nor listed for deletion. start() turns internal failures into a returned PluginResPrepareError,
 * and returns null on success or once cancelled. The open ZipFile is kept in a field so that
 * cancel(), running on another thread, can close it and make extraction fail fast; the extraction
 * loop also polls the volatile flag before each entry.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压包相关的逻辑
 */
class TaskUnZip {
    private static final String TAG = "TaskUnZip";
    private volatile boolean  cancel;
    /**
     * Open only during unzipFile. It is shared with cancel() so that another thread can close it
     * mid-extraction.
     */
    private ZipFile zipFile;

    /**
     * 启动解包动作
     * @param appKey            应用id
     * @param versionCode       解包目的版本号
     * @param baseVersionCode   基本版本号
     * @param filePath          解包文件地址
     * @param isInc             是否增量更新
     * @return 失败时返回错误，成功或已取消时返回 null
     */
    public PluginResPrepareError start(long userId, String appKey, String versionCode, String filePath, boolean isInc, String baseVersionCode, String clientVer){
        log("start -- appKey " + appKey + " -- ver " + versionCode + " -- path " + filePath + " -- useBase " + isInc + " -- baseVer " + baseVersionCode + " -- clientVer " + clientVer);
        // A missing or null package path gives error 3, unless the task was already cancelled, in
        // which case null is returned.
        if(filePath == null
                || !new File(filePath).exists()){
            PluginResPrepareError error = null;
            if(!cancel){
                error = new PluginResPrepareError(3);
            }
            return error;
        }

        // Creates the target directory here, but prepareIncPck then deletes and recreates it, so
        // any stale contents are dropped.
        String pluginPathStr = TaskCenterUtil.createResourceDir(userId, appKey, versionCode, clientVer);
        log("start -- pluginDir " + pluginPathStr);
        PluginResPrepareError error = null;
        try {
            String baseDir = null;
            if(isInc){
                // The base directory is only looked up for incremental packages. A null baseDir
                // makes prepareIncPck skip the copy from the old version.
                baseDir = TaskCenterUtil.createResourceDir(userId, appKey, baseVersionCode, clientVer);
            }
            log("start -- baseDir " + baseDir);
            prepareIncPck(filePath, pluginPathStr, baseDir);
        } catch (CancelException e1) {
            log("start -- cancel ");
            // Errors raised after cancel() are swallowed, so the caller sees null. TaskPrepare
            // then detects the cancel from its own flag.
            if(!cancel){
                error = new PluginResPrepareError(3);
            }
            return error;
        } catch (ErrorException e1) {
            log("start -- error " + e1.error.getMsg());
            if(!cancel){
                error = e1.error;
            }
            return error;
        }
        return error;
    }

    /**
     * Closing the ZipFile makes any read in progress in unzipFile throw, which ends the extraction
     * loop. Exceptions from close are ignored because the task is being abandoned anyway.
     */
    public void cancel(){
        log("cancel --  ");
        cancel = true;
        try {
            if (zipFile != null) {
                zipFile.close();
                zipFile = null;
            }
        } catch (Exception ex) {
        }
        zipFile = null;
    }


    /**
     * Order matters: the destination is wiped and recreated, the new package is extracted, and
     * only then are the remaining base files copied in. The filter refuses any base file whose
     * relative path appears in the extracted-file list, so new files win over old ones.
     */
    private void prepareIncPck(String path, String desPath, final String baseDir) throws CancelException, ErrorException {
        log("prepareIncPck --  path " + path + " -- desPath " + desPath + " --baseDir " + baseDir);

        FileTools.deleteFile(new File(desPath));

        if (!(new File(desPath).mkdirs())) {
            throw new ErrorException(new PluginResPrepareError(3));
        }

        final String cFiles = unzipFile(path, desPath);

        if (baseDir != null) {
            try {
                // delfile.list is read from the newly extracted package, not from the base
                // directory.
                final Map delMap = parseDelList(desPath);
                final boolean isEmptyDelList = (delMap == null || delMap.size() == 0);
                FileFilter filter = new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // Turns an absolute base path into a path relative to baseDir, which is
                        // the form used both by the zip entry names and by delfile.list.
                        String relPath = pathname.getAbsolutePath().replace(baseDir + File.separator, "");
                        // cFiles is a space-separated list in which each name is followed by a
                        // space. Prefixing a space makes the match exact on whole names. For
                        // example, with cFiles "a.js b/c.css ", the string " a.js b/c.css "
                        // contains " b/c.css " but not " c.css ".
                        if (cFiles != null && (" " + cFiles).contains(" " + relPath + " ")){
                            log("prepareIncPck --  Ignore old " + relPath);
                            return false; //ignore old
                        }
                        if (isEmptyDelList) {
                            return true;
                        }

                        // Entries in the delete list may name a file or a directory with a
                        // trailing slash. Both forms are checked, so that either one excludes the
                        // base file.
                        boolean ret = (!delMap.containsKey(relPath) && !delMap.containsKey(relPath+"/"));
                        if (ret) {
                            log("prepareIncPck --  copy old " + relPath);
                        }else{
                            log("prepareIncPck --  del old " + relPath);
                        }
                        return ret;
                    }
                };
                boolean copyRet = FileTools.copyFilesTo(new File(baseDir), new File(desPath), filter);
                if (!copyRet) {
                    log("prepareIncPck --  copyFilesTo failed ");
                    throw new ErrorException(new PluginResPrepareError(3));
                }
            }catch (Exception e) {
                throw new ErrorException(new PluginResPrepareError(3));
            }
        }
    }

    /**
     * Returns null if the directory path is empty or the list file cannot be read. Line breaks are
     * turned into spaces and the text is split on single spaces. For example, "a.js\r\nb/\n"
     * becomes "a.js  b/ " and gives the keys "a.js", "" and "b/".
     */
    private Map<String, String> parseDelList(String dirPath) {
        log("parseDelList -- " + dirPath);
        if (StringUtils.isEmpty(dirPath)) {
            return null;
        }
        String path = dirPath + File.separator + "delfile.list";
        String content = FileTools.readTextFile(path);
        if (content == null) {
            return null;
        }
        content = content.replace("\n", " ");
        content = content.replace("\r", " ");
        String[] unused_paths = content.split(" ");
        Map<String, String> ret = new HashMap<String, String>();
        for (String unused_path : unused_paths) {
            log("parseDelList --  del file " + unused_path.trim());
            ret.put(unused_path.trim(), "");
        }
        return ret;
    }

    /**
     * Returns the names of the extracted files, each followed by a space, for prepareIncPck's
     * filter. Every failure, including a CancelException thrown inside the loop, is caught below
     * and rethrown as error 3.
     */
    private String unzipFile(String path, String desPath) throws CancelException, ErrorException {
        log("unzipFile --  path " + path + " -- desPath" + desPath);
        String cFiles = "";
        try {
            if (StringUtils.isEmpty(path) || StringUtils.isEmpty(desPath)) {
                throw new ErrorException(new PluginResPrepareError(3));
            }
            zipFile = new ZipFile(path);

            Enumeration<?> entryEnum = zipFile.entries();
            if (null == entryEnum) {
                throw new ErrorException(new PluginResPrepareError(3));
            }
            while ((entryEnum.hasMoreElements())) {
                if(cancel){
                    throw new CancelException();
                }
                ZipEntry zipEntry = (ZipEntry) entryEnum.nextElement();
                log("unzipFile --  zipEntry " + zipEntry);
                if (zipEntry != null) {
                    String szName = zipEntry.getName();
                    // Entries whose names contain "../" are skipped, so no file is written outside
                    // desPath.
                    if (StringUtils.contains(szName, "../")) {
                        log("Security risk , invalid file name: " + szName);
                        continue;
                    } else if (zipEntry.isDirectory()) {
                        szName = desPath + File.separator + szName;
                        log("unzipFile --  directory " + szName);
                        File dir = new File(szName);
                        if (!dir.exists()) {
                            boolean res = dir.mkdirs();
                            if(!res){
                                throw new ErrorException(new PluginResPrepareError(3));
                            }
                        }
                        continue;
                    } else {
                        String filePath = desPath + File.separator + szName;
                        // Only file entries are recorded. Directories are never treated as
                        // replaced, so base files inside them can still be copied.
                        cFiles += szName + " ";
                        log("unzipFile --  file " + filePath);

                        InputStream inputStream = zipFile.getInputStream(zipEntry);
                        boolean isSuc = FileTools.saveFile(inputStream, filePath);

                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                            }
                        }
                        if (!isSuc) {
                            throw new ErrorException(new PluginResPrepareError(3));
                        }
                    }
                }
            }
        } catch(Exception ex){
            throw new ErrorException(new PluginResPrepareError(3));
        } finally {
            // Closes and clears the shared field on every exit path, so a later cancel() finds
            // nothing to close.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception exception) {
            }
            zipFile = null;
        }
        return cFiles;
    }

    /**
     * Unlike TaskPrepare's log, this one depends only on the offline-resource debug switch.
     */
    private void log(String message) {
        boolean isEnabled = DebugController.isEnable(DebugKey.H5_OFFLINE_RESOURCE_LOG);
        if(isEnabled) {
            LogUtil.d(TAG, message);
        }
    }

    /**
     * Carries the error that start() returns to the caller.
     */
    private static class ErrorException extends Exception{
        PluginResPrepareError error;
        public ErrorException(PluginResPrepareError error){
            this.error = error;
        }
    }

    private static class CancelException extends Exception{

    }
}
