/*
 * Ignores the input it is handed and instead picks the highest-version package zip from the
 * qnplugin folder on mounted external storage, returning it as a local package whose download URL
 * is the file's absolute path. Every convert overload delegates to the same scan, and an exception
 * anywhere in it yields null. Versions compare numerically by dotted part, and only files named
 * for the running client version, or naming no version, are considered.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid;

import android.os.Bundle;
import android.os.Environment;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginResourcePck;
import com.alibaba.icbu.iwb.extension.util.VersionUtils;

import java.io.File;

import org.json.JSONObject;

class PostPluginResourcePackageSdcard extends AbsPostPluginResourcePackage{
    /**
     * Folder name under the external storage root.
     */
    private static final String DIR = "qnplugin";
    public PostPluginResourcePackageSdcard(long userId, ConfigManager configManager,
            HybridAppResConfigManager hybridAppResConfigManager) {
        super(userId, configManager, hybridAppResConfigManager);
    }

    @Override
    protected PluginResourcePck convert(Bundle bundle) {
        return getSdcardPluginPckInfo();
    }

    @Override
    protected PluginResourcePck convert(String jsonObject) {
        return getSdcardPluginPckInfo();
    }

    @Override
    protected PluginResourcePck convert(JSONObject jsonObject) {
        return getSdcardPluginPckInfo();
    }

    public PluginResourcePck getSdcardPluginPckInfo() {
        try {
            return scanSdcardPck(getClientVer(), getUserId());
        } catch (Exception e) {
            return null;
        }
    }


    private PluginResourcePck scanSdcardPck(String clientVer, long userId) {
        File pckDir = getSdcardPckDir();
        if (pckDir == null || !pckDir.exists())
            return null;
        File[] files = pckDir.listFiles();
        if (null == files || files.length == 0)
            return null;

        String maxVerPluginId = null;
        String maxVerFilePath = null;
        String maxVersion = null;

        for (File pck : files) {
            String name = pck.getName().toLowerCase();

            // The name is lowercased first, so "Package_App_1.ZIP" also matches.
            if (name.startsWith("package_") && name.endsWith(".zip")) {
                name = name.replace(".zip", "");
                log("scanSdcardPck -- " + name);
                // E.g. "package_1.0.0_myapp_2.3" splits into four parts: 1.0.0 must equal the
                // client version, myapp is the app key and 2.3 the version. "package_myapp_2.3"
                // has three parts and skips the client check. Parts past the fourth are ignored.
                String[] splits = name.split("_");

                if (splits.length < 3)
                    continue;
                if (splits.length >= 4 && !clientVer.equals(splits[1]))
                    continue;

                // With four or more parts the client version comes first
                int versionIndex = splits.length >= 4 ? 3 : 2;
                int pluginIndex = versionIndex - 1;

                String appKey = splits[pluginIndex];
                String version = splits[versionIndex];

                // Versions compare numerically by dotted part, so "10" beats "9". The plugin id is
                // resolved only for the winning file. If it fails, the scan returns null even when
                // other files would resolve.
                if (maxVersion == null || VersionUtils.compareVersion(version, maxVersion) > 0) {
                    maxVerPluginId = getPluginId(appKey);
                    maxVerFilePath = pck.getAbsolutePath();
                    maxVersion = version;
                }
            } else {
                continue;
            }
        }
        if (maxVerFilePath == null || maxVerPluginId == null) {
            return null;
        }

        PluginResourcePck pck = PluginResourcePck.newInstance(userId);
        // Only the local flag, plugin id, version and file path are filled; md5 and incremental
        // fields keep their newInstance values.
        pck.setIsLocal(1);
        pck.setPluginId(maxVerPluginId);
        pck.setVersion(maxVersion);
        pck.setFullDownloadUrl(maxVerFilePath);
        return pck;
    }

    private static File getSdcardPckDir() {
        String sdcardState = Environment.getExternalStorageState();
        // Any state other than mounted, including read-only, means no scan.
        if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File root = Environment.getExternalStorageDirectory();
        return new File(root, DIR);
    }

    @Override
    protected String getTAG() {
        return "OptPostPckFromSdcard";
    }
}
