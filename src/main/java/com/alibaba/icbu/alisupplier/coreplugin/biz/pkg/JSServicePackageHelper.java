/*
 * Checks a plugin package description against the installed JS service version. When the package
 * qualifies, it resets the service's MD5 checksums. If the package version is strictly newer, it
 * also downloads the full archive into the service root as tmp.zip. After a successful download
 * the archive is deployed, the JS engine is reloaded and the archive is deleted. The stored
 * Context locates the root directory, while the download itself is started with the
 * application-wide context.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz.pkg;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginPackage;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.MD5Util;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.download.QAPDownloader;
import com.alibaba.icbu.iwb.extension.plugin.download.UpdateCallback;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;

import java.io.File;

public class JSServicePackageHelper {
    private ConfigManager mConfigManager;
    private Context mContext;

    public JSServicePackageHelper(Context context, ConfigManager configManager) {
        this.mConfigManager = configManager;
        this.mContext = context;
    }


    /**
     * Updates the JS service package when a newer compatible version is available.
     */
    public boolean updatePackageFiles(PluginPackage pluginPackage) {
        // A null package is the only case that returns false; every other input returns true at
        // the end, whether or not anything was updated.
        if (pluginPackage == null) {
            return false;
        }


        // The update time is stored before any check, so it is recorded even when the package does
        // not qualify.
        PriviVel.global().putLong("key_js_package_update_time", System.currentTimeMillis());
        final String jsPkgVersion = JSServiceManager.getVersion();
        // All of these must hold: type 6, installed version at least overwriteVersion, package
        // version at least the installed one, a non-empty minVersion, and an app version at least
        // minVersion. For example, installed 1.2.0, overwriteVersion 1.0.0, package 1.3.0,
        // minVersion 5.0 and app 5.1 pass; app 4.9 fails and nothing changes.
        if (pluginPackage.getType() == 6 && VersionUtils.compareVersion(jsPkgVersion, pluginPackage.getExtInfoJsonObject().getString("overwriteVersion")) >= 0
                && VersionUtils.compareVersion(pluginPackage.getCVersion(), jsPkgVersion) >= 0 && !TextUtils.isEmpty(pluginPackage.getMinVersion()) && VersionUtils.compareVersion(mConfigManager.getVersionName(), pluginPackage.getMinVersion()) >= 0) {


            // update md5 checksum
            JSONObject checksSum = pluginPackage.getExtInfoJsonObject().getJSONObject("checkSum");
            // Checksums are reset even when the package version equals the installed one; in that
            // case no download follows.
            JSServiceManager.resetMD5(checksSum.getString("main"), checksSum.getString("module-service"), checksSum.getString("global-service"));


            if (VersionUtils.compareVersion(pluginPackage.getCVersion(), jsPkgVersion) > 0) {
                // A leftover tmp.zip is removed first, so the new download does not meet an old
                // archive under the same name.
                File tmpFile = new File(JSServiceManager.getRootDir(mContext), "tmp.zip");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                // The plugin id and expected MD5 are handed to the downloader along with the URL;
                // only onDownloadSuccess acts on the result.
                QAPDownloader.getInstane().download(AppContext.getInstance().getContext(),

                        pluginPackage.getPluginId (),
                        pluginPackage.getFullPackageDownloadUrl(),
                        pluginPackage.getFullPackageDownloadMd5(),
                        JSServiceManager.getRootDir(mContext).getAbsolutePath(),
                        "tmp.zip", new UpdateCallback() {
                            @Override
                            public void onDownloadFail(String s, String errorMsg) {
                            }

                            @Override
                            public void onUnzipFail(String s, String errorMsg) {

                            }

                            @Override
                            public void onUnzipSuccess(File file) {

                            }

                            // Deploy must come before reload so that the engine picks up the new
                            // files; the archive is deleted afterwards because its content has
                            // already been deployed.
                            @Override
                            public void onDownloadSuccess(File file) {
                                // deploy files
                                JSServiceManager.deployNewFile(mContext, file);
                                // reload js pkg engine
                                JSServiceManager.reload(mContext, false);
                                file.delete();
                            }

                            @Override
                            public void onDownloadStart() {
                            }
                        });
            }
        }
        return true;
    }

    private boolean checkPackageFileMD5(String fileMD5String, File file) {

        if (file.exists() && file.canRead() && file.isFile()) {
            try {
                final String fileMD5 = MD5Util.getFileMD5String(file);
                final boolean equals = TextUtils.equals(fileMD5String, fileMD5);
                if (!equals) {
                    // tmp file md5 not equal
                    file.delete();
                    return false;
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
