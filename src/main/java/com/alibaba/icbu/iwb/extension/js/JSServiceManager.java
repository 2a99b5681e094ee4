/*
 * Keeps a JavaScript bundle (package.json, module-service.js and the other built-in asset files)
 * in a "qapjs" folder under the app cache directory, filling it from the app's built-in assets or
 * from a zip, and registers module-service.js with the Weex engine as "qap_module_service". reload
 * is the entry point: it deploys the built-in files when the folder is empty, reads expected
 * checksums and version data from package.json into static fields, then loads the services.
 * Checksums decide whether the deployed module-service.js is registered again, registered for the
 * first time, or replaced by the built-in asset. Both deploy methods clear the cached version
 * fields so the getters re-read package.json.
 */
package com.alibaba.icbu.iwb.extension.js;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.util.AliIoUtil;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.IOUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class JSServiceManager {

    private static final String S_TAG = "JSServiceManager";

    private static String sOldMainMD5;
    /**
     * MD5 of the module-service.js last handled by loadModuleService, mirrored in the
     * "module-service" SharedPreferences under moduleServiceMd5 and compared with sModuleMd5 to
     * skip repeated registration.
     */
    private static String sOldModuleMd5;

    /**
     * These three are lazily cached from package.json and set to null by deployBuildIn and
     * deployNewFile, so the next getter call reads the file again.
     */
    private static String sVersion;
    private static String sOverWriteVersion;
    /**
     * Expected checksums from the checkSum object of package.json, filled by reload or resetMD5.
     */
    private static String sModuleMd5;
    private static String sMainMD5;
    private static boolean sFlag;
    private static JSONObject sFileVersion;


    /**
     * A non-empty moduleMd5 here also makes reload skip reading checkSum and versions from
     * package.json, since that read only runs while sModuleMd5 is empty.
     */
    public static void resetMD5(String MainMd5, String moduleMd5, String overWriteMd5) {
        sMainMD5 = MainMd5;
        sModuleMd5 = moduleMd5;
    }

    /**
     * 部署小程序的buildin版本
     */
    public static void deployBuildIn(Context context) {
        IWBLogUtils.i(S_TAG, "deployBuildIn");

        String newVersion = null;
        // 读取package.json的版本
        String json = WXFileUtils.loadAsset("built-in/package.json", context);
        if(!TextUtils.isEmpty(json)) {
            newVersion = JSONObject.parseObject(json).getString("version");
        }

        File rootDir = getRootDir(context);

        // 如果老的版本大于等于新的版本，就不指定了
        String oldVersion = null;
        if(rootDir != null) {
            try {
                File file = new File(rootDir, "package.json");
                if (file.exists()) {
                    json = FileUtils.readUtf8File(file);
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    oldVersion = jsonObject.getString("version");   //老版本

                    JSONObject filerVersionJson = jsonObject.getJSONObject("fileVersion");
                    // A deployed copy whose fileVersion.nuke equals "0.6.45" is deleted and
                    // treated as absent, so the built-in files are copied regardless of its
                    // version.
                    if(filerVersionJson != null && TextUtils.equals(filerVersionJson.getString("nuke"), "0.6.45")){
                        AliIoUtil.deleteFileOrDirectory(rootDir);
                        oldVersion = null;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Copying happens only when the built-in version is newer; for example built-in "1.2.0"
        // against deployed "1.3.0" or "1.2.0" returns here and keeps the deployed files.
        if(VersionUtils.compareVersion(newVersion, oldVersion) <= 0) {
            IWBLogUtils.w(S_TAG, "service exist");
            return;
        }

        AssetManager am = context.getAssets();
        try {
            // Only the direct entries of the built-in asset folder are listed, and each is written
            // to a file of the same name in rootDir, overwriting any existing copy.
            String[] assetPathList = am.list("built-in");
            if (assetPathList != null && assetPathList.length > 0) {
                for (String file : assetPathList) {
                    InputStream in = am.open("built-in/" + file);
                    OutputStream out = null;
                    try {
                        if(!rootDir.exists()){
                            rootDir.mkdirs();
                        }
                        out = new FileOutputStream(
                                new File(rootDir, file).getAbsolutePath());
                        byte[] buffer = new byte[1024 * 100];
                        int len;
                        while ((len = in.read(buffer)) > 0)
                            out.write(buffer, 0, len);
                    } finally {
                        // The nested finally closes the input even if opening the output failed,
                        // and still closes the output if closing the input throws.
                        try {
                            in.close();
                        } finally {
                            if (out != null) {
                                out.close();
                            }
                        }
                    }
                }
            } else {
                IWBLogUtils.w(S_TAG, "assetFiles not exiset");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removing the deployed package.json after a failed copy means the next deployBuildIn
            // finds no old version and no fileVersion check, and so compares against a null
            // version.
            new File(rootDir, "package.json").delete();
        }

        // 清空version
        sVersion = null;
        sOverWriteVersion = null;
        sFileVersion = null;
    }


    /**
     * 解压新版本，并清空缓存的版本信息
     */
    public static void deployNewFile(Context context, File zipFile) {

        // The zip is extracted over the existing folder; sModuleMd5 and sMainMD5 are left as they
        // are, so reload only re-reads checksums from the new package.json while sModuleMd5 is
        // empty.
        IOUtils.unzip(zipFile, getRootDir(context));

        // 清空version
        sVersion = null;
        sOverWriteVersion = null;
        sFileVersion = null;
    }

    public static String getVersion() {
        // An empty cached string counts as missing, so it is re-read from package.json on each
        // call; a parse failure is printed and the current cached value returned.
        if (!TextUtils.isEmpty(sVersion)) {
            return sVersion;
        }

        try {
            String json = loadPackageJson(IWB.getApplication());
            JSONObject jsonObject = JSONObject.parseObject(json);
            sVersion = jsonObject.getString("version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sVersion;
    }

    public static String getOverWriteVersion() {
        if (!TextUtils.isEmpty(sOverWriteVersion)) {
            return sOverWriteVersion;
        }
        try {
            String json = loadPackageJson(IWB.getApplication());
            JSONObject jsonObject = JSONObject.parseObject(json);
            sOverWriteVersion = jsonObject.getString("overwriteVersion");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sOverWriteVersion;
    }


    public static File getRootDir(Context context) {
        return new File(FileUtils.getAppCacheDir(), "qapjs");
    }

    public static void reload(Context context, boolean force) {

        File rootDir = getRootDir(context);
        File[] files = rootDir.listFiles();
        // listFiles returns null when the folder does not exist, so a missing or empty folder both
        // trigger a built-in deploy before package.json is read.
        if(files == null || files.length == 0){
            // 缓存目录为空，则部署一次buildIn版本
            deployBuildIn(context);
        }

        // This read runs once per process in practice, but repeats on every reload while
        // package.json has no module-service checksum, because sModuleMd5 then stays empty.
        if(TextUtils.isEmpty(sModuleMd5)) {
            try {
                String packageJsonStr = loadPackageJson(context);
                JSONObject jsonObject = JSONObject.parseObject(packageJsonStr);

                // 读取moduleService和main的md5值
                JSONObject checkSumJson = jsonObject.getJSONObject("checkSum");
                if(checkSumJson != null) {
                    sModuleMd5 = checkSumJson.getString("module-service");
                    sMainMD5 = checkSumJson.getString("main");
                }
                // 给版本赋值
                sVersion = jsonObject.getString("version");
                sOverWriteVersion = jsonObject.getString("overwriteVersion");
                sFileVersion = jsonObject.getJSONObject("fileVersion");

                IWBLogUtils.d(S_TAG, "QAP initialized with jsservice version:" + sVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Deployment and checksum loading above must finish first, because loadModuleService
        // compares against sModuleMd5 and reads files from rootDir.
        loadGlobalService(context,force);
        loadModuleService(context,force);

    }

    /**
     * 用main.js重新加载Weex框架
     */
    private static boolean loadMain(Context context, boolean force) {

        if (!force && !TextUtils.isEmpty(sOldMainMD5) && TextUtils.equals(sOldMainMD5, sMainMD5)) {
            return false;
        }

        if (!force && !TextUtils.isEmpty(sOldMainMD5) && TextUtils.isEmpty(sMainMD5)) {
            return false;
        }

        File rootDir = getRootDir(context);
        if (rootDir != null) {
            try {
                File file = new File(rootDir, "main.js");
                if (!file.exists()) {
                    File assetMain = new File ("file://android_assets/built-in/main.js");
                    if (assetMain.exists()) {
                        String json = WXFileUtils.loadAsset("built-in/main.js", context);
                        if (!TextUtils.isEmpty(json)) {
                            WXSDKEngine.reload(context, json, false);
                        }
                    } else {
                        if (force) {
                            WXSDKEngine.reload(context, false);
                        }
                    }
                } else {
                    sOldMainMD5 = MD5Utils.getFileMD5String(file);
                    if (!TextUtils.isEmpty(sMainMD5) && !TextUtils.equals(sOldMainMD5, sMainMD5)) {
                        WXSDKEngine.reload(context, false);
                    } else {
                        String json = FileUtils.readUtf8File(file);
                        if (TextUtils.isEmpty(json)) {
                            WXSDKEngine.reload(context, false);
                        } else {
                            WXSDKEngine.reload(context, json, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            IWBLogUtils.w(S_TAG, "loadMain file null");
            return false;
        }
        return true;
    }


    /**
     * 不做任何处理
     */
    private static void loadGlobalService(Context context, boolean force) {

    }


    /**
     * load ModuleService
     */
    private static void loadModuleService(Context context, boolean force) {
        // Without force, an already registered file whose checksum matches the expected one is not
        // registered again.
        if (!force && !TextUtils.isEmpty(sOldModuleMd5) && TextUtils.equals(sOldModuleMd5, sModuleMd5)) {
            return;
        }

        // Without force, when no expected checksum is known but something was already loaded, the
        // current registration is kept.
        if (!force && TextUtils.isEmpty(sModuleMd5) && !TextUtils.isEmpty(sOldModuleMd5)) {
            return;
        }

        File rootDir = getRootDir(context);
        if (rootDir != null) {
            try {
                File file = new File(rootDir, "module-service.js");
                String module_service_path = file.getAbsolutePath();
                if (file.exists()) {
                    // The stored checksum is reused across calls and processes; it is computed
                    // from the file only when nothing has been stored yet.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("module-service", Context.MODE_MULTI_PROCESS);
                    sOldModuleMd5 = sharedPreferences.getString("moduleServiceMd5", "");
                    if (TextUtils.isEmpty(sOldModuleMd5)) {
                        sOldModuleMd5 = MD5Utils.getFileMD5String(file);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("moduleServiceMd5", sOldModuleMd5);
                        edit.commit();
                    }
                    // A stored value that differs from the expected one may be stale after a new
                    // deploy, so the file is hashed again and stored; for example stored "a",
                    // expected "b", file now hashing to "b" passes on to register the deployed
                    // file, while a file hashing to "c" falls back to the built-in asset.
                    if (!TextUtils.isEmpty(sModuleMd5) && !TextUtils.equals(sOldModuleMd5, sModuleMd5)) {
                        sOldModuleMd5 = MD5Utils.getFileMD5String(file);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("moduleServiceMd5", sOldModuleMd5);
                        edit.commit();

                        if (!TextUtils.isEmpty(sModuleMd5) && !TextUtils.equals(sOldModuleMd5, sModuleMd5)) {
                            loadDefaultModuleService(context);
                            IWBLogUtils.i(S_TAG, "module service register md5 wrong");
                            return;
                        }
                    }

                    // The file is read again by its absolute path here, and the old registration
                    // removed first so the new code replaces it.
                    WXSDKEngine.unRegisterService("qap_module_service");
                    boolean success = WXSDKEngine.registerService("qap_module_service", FileUtils.readUtf8File(new File(module_service_path)), new HashMap<String, String>());

                    // qtrack统计
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("businessName", "registerService");
                    map.put("success", String.valueOf(success));
                    QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, map);

                    IWBLogUtils.i(S_TAG, "module service register");
                } else {
                    loadDefaultModuleService(context);
                    IWBLogUtils.i(S_TAG, "module service register default");
                }
            } catch (Exception e) {
                // Any failure while hashing, reading or registering falls back to the built-in
                // module service and reports the failure with its message in the tracking event.
                e.printStackTrace();
                // load default moduleservice
                loadDefaultModuleService(context);
                IWBLogUtils.w(S_TAG, "module service register error", e);

                // qtrack统计
                Map<String, String> map = new HashMap<String, String>();
                map.put("businessName", "registerService");
                map.put("success", "false");
                map.put("errorMsg", e.getMessage());
                QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, map);
            }
        } else {
            // load default moduleservice
            loadDefaultModuleService(context);
            IWBLogUtils.w(S_TAG, "loadMoudleService file null");
        }

    }

    /**
     * Registers the copy of module-service.js bundled in the app assets, replacing any current
     * registration, and reports success the same way as loadModuleService.
     */
    private static void loadDefaultModuleService(Context context) {
        WXSDKEngine.unRegisterService("qap_module_service");
        String moduleServiceCode = WXFileUtils.loadAsset("built-in/module-service.js", context);
        boolean success = WXSDKEngine.registerService("qap_module_service", moduleServiceCode, new HashMap<String, String>());

        // qtrack统计
        Map<String, String> map = new HashMap<String, String>();
        map.put("businessName", "registerService");
        map.put("success", String.valueOf(success));
        QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, map);
    }


    /**
     * 读取 package.json
     */
    public static String loadPackageJson(Context context) {
        // The deployed package.json wins; a missing, empty or unreadable file falls through to the
        // built-in asset copy.
        File rootDir = getRootDir(context);
        if (rootDir != null) {
            try {
                File file = new File(rootDir, "package.json");
                if (file.exists()) {
                    String json = FileUtils.readUtf8File(file);
                    if (!TextUtils.isEmpty(json)) {
                        return json;
                    } else {
                        IWBLogUtils.w(S_TAG, "loadGlobalService file empty");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            IWBLogUtils.w(S_TAG, "loadGlobalService file null");
        }

        return WXFileUtils.loadAsset("built-in/package.json", context);
    }

    public static JSONObject getFileVersion(){
        // Only null counts as missing here, so an empty fileVersion object is cached, while a
        // package.json without fileVersion is read again on each call.
        if(sFileVersion != null) {
            return sFileVersion;
        }
        try {
            String json = loadPackageJson(IWB.getApplication());
            JSONObject jsonObject = JSONObject.parseObject(json);
            sFileVersion = jsonObject.getJSONObject("fileVersion");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sFileVersion;

    }


}
