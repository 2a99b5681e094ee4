/*
 * Fetches and deploys a plugin's offline package, choosing an incremental patch over the full zip
 * when one is offered and its base package is installed. downloadPackage returns early if a
 * package with the target MD5 is already installed. Otherwise it wraps the caller's callback in
 * one that records tracking events, deploys the downloaded file through QAPPackageManager, saves
 * the updated plugin record and finally signals onUnzipSuccess. download reuses a verified zip in
 * the .pkg directory or queues it on QAPDownloader. A failed incremental deploy restarts the whole
 * flow with increments disabled.
 */
package com.alibaba.icbu.iwb.extension.plugin.download;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.source.QAPRepository;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;
import com.alibaba.icbu.iwb.extension.util.StringEmptyUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QAPPackageDownloader {
    private static String mTAG = "QAPPackageDownloader";

    private static QAPPackageDownloader sInstance = new QAPPackageDownloader();

    public static QAPPackageDownloader getInstance() {
        return sInstance;
    }

    private QAPPackageDownloader() {

    }


    /**
     * Convenience entry that allows incremental packages.
     */
    public void downloadPackage(final String uuid, QAPApp qapApp, UpdateCallback updateCallback) {
        downloadPackage(uuid, qapApp, true, updateCallback);
    }

    /**
     * Outcomes reach updateCallback as onDownloadFail, onUnzipFail or onUnzipSuccess; the caller
     * may see onDownloadStart and onDownloadSuccess twice when an incremental deploy falls back to
     * the full package.
     */
    public void downloadPackage(final String uuid, final QAPApp qapApp, boolean allowIncrement, UpdateCallback updateCallback) {
        if (qapApp == null) {
            if (updateCallback != null) {
                updateCallback.onDownloadFail("qapApp null", "");
            }
            return;
        }

        final String spaceId = qapApp.getSpaceId();
        final String pluginId = qapApp.getId();

        // 如果已有相同的插件包时直接返回
        try {
            // Looks up an installed copy matching the new package MD5; if found, the caller gets
            // onUnzipSuccess with no download, and an exception during the lookup is reported as
            // an unzip failure.
            File installedPackage = QAPPackageManager.getInstance().getInstalledPackage(spaceId, pluginId, qapApp.getPackageMD5());
            if (installedPackage != null && installedPackage.exists()) {
                if (updateCallback != null) {
                    updateCallback.onUnzipSuccess(installedPackage);
                }
                return;
            }
        } catch (Exception e) {
            if (updateCallback != null) {
                updateCallback.onUnzipFail("ERR_UNZIP_FAILED", "Unzip package failed!");
            }
            return;
        }

        // 判断是否可以走增量包
        final boolean isUseIncrement;
        // Incremental is used only if the patch URL and MD5 are both set, the caller allows it,
        // and the package for the base MD5 is installed; otherwise the full package is fetched.
        if (!TextUtils.isEmpty(qapApp.getIncrPackageUrl()) && !TextUtils.isEmpty(qapApp.getIncrPackageMD5()) && allowIncrement) {
            // 判断是否有base包
            File installedPackage = QAPPackageManager.getInstance().getInstalledPackage(spaceId, pluginId, qapApp.getBasePackageMD5());
            IWBLogUtils.d(pluginId, "--->PluginPackage has increment package info,new version: " + qapApp.getVersionName() + " ,base version: " + qapApp.getBaseVersionCode() + " , installed package info: " + installedPackage);
            if (installedPackage != null && installedPackage.exists()) {
                IWBLogUtils.d(pluginId, "--->Use increment package!");
                isUseIncrement = true;
            } else {
                isUseIncrement = false;
            }
        } else {
            isUseIncrement = false;
        }

        // This object carries appKey, version, type ("1" incremental, "0" full) and URL for the
        // alarm events, while trackArg holds only the URL read by iwbTrackSuccess and
        // iwbTrackFail.
        JSONObject jsonObject = new JSONObject();
        if (qapApp != null) {
            jsonObject.put("appKey", qapApp.getAppKey());
            jsonObject.put("qapAppVersion", qapApp.getVersionName());
        }

        // Starts as QAP_SUCCESS and is overwritten on failure before being passed to
        // onTroubleShooting.
        final BridgeResult result = new BridgeResult();
        final JSONObject trackArg = new JSONObject();
        result.setErrorCode("QAP_SUCCESS");

        final String downloadUrl;
        final String downloadMd5;

        if (isUseIncrement) {
            // 使用增量包
            trackArg.put("url", qapApp.getIncrPackageUrl());
            // download 增量包
            jsonObject.put("type",  "1");
            jsonObject.put("url", qapApp.getIncrPackageUrl());
            downloadUrl = qapApp.getIncrPackageUrl();
            downloadMd5 = qapApp.getIncrPackageMD5();
        } else {
            // download　全量包
            jsonObject.put("type",  "0");
            trackArg.put("url", qapApp.getPackageUrl());
            jsonObject.put("url", qapApp.getPackageUrl());
            downloadUrl = qapApp.getPackageUrl();
            downloadMd5 = qapApp.getPackageMD5();
        }

        final JSONObject finalJsonObject = jsonObject;
        // Sits between the low-level download and deployment: download events are forwarded and
        // tracked, and deployment runs inside onDownloadSuccess, so it happens on whatever thread
        // delivers that event.
        UpdateCallback downCallback = new UpdateCallback() {
            @Override
            public void onDownloadStart() {
                if (updateCallback != null) {
                    updateCallback.onDownloadStart();
                }
            }

            @Override
            public void onDownloadFail(String errorCode, String errorMsg) {
                // The failure is forwarded first, then recorded as a package alarm, an IWBDownload
                // fail event and a trouble-shooting entry for uuid.
                if (updateCallback != null) {
                    updateCallback.onDownloadFail(errorCode, errorMsg);
                }
                JSONObject trackArg1 = new JSONObject();
                trackArg1.put("isSuccess", Boolean.valueOf(false));
                trackArg1.put("arg", finalJsonObject);
                trackArg1.put("errorCode", errorCode);
                trackArg1.put("errorMsg", errorMsg);
                QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "package", trackArg1);

                result.setErrorCode(errorCode);
                result.setErrorMsg(errorMsg);
                result.setData(trackArg);
                iwbTrackFail("IWBDownload", errorCode, errorMsg, trackArg, qapApp);
                QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(uuid, IWB.getApplication().getString(R.string.qappackage_updater_offline_package_download), false, result.getResult());
            }

            @Override
            public void onDownloadSuccess(File filePath) {
                // The caller hears of the download before deployment starts, so onDownloadSuccess
                // does not mean the plugin is ready.
                iwbTrackSuccess("IWBDownload", trackArg, qapApp);
                if (updateCallback != null) {
                    updateCallback.onDownloadSuccess(filePath);
                }

                if (filePath != null && filePath.exists()) {
                    QAPPackageManager.UnzipResult unzipResult;
                    // 解压
                    if (isUseIncrement) {
                        // 解压增量包
                        unzipResult = QAPPackageManager.getInstance().deployIncrementPackage(spaceId, pluginId, qapApp.getBasePackageMD5(), qapApp.getPackageMD5(), qapApp.getIncrPackageMD5(), filePath);
                        // 失败或者校验失败，则直接下载全量包
                        if (unzipResult == null || !unzipResult.success || unzipResult.absPath == null || !unzipResult.absPath.exists()) {
                            // Any incremental deploy failure reruns the whole flow with
                            // allowIncrement false, so the full package URL and MD5 are used and
                            // no failure is reported for the patch.
                            downloadPackage(uuid, qapApp, false, updateCallback);
                            // 降级走全量包路径
                            return;
                        }
                    } else {
                        // 解压全量包
                        unzipResult = QAPPackageManager.getInstance().deployFullPackage(qapApp, filePath);
                    }

                    // Covers both a failed full deploy and a missing result path; the alarm's
                    // errorCode joins errorMsg with the first 30 characters of stackPrint, or is
                    // "null" when no result came back.
                    if (unzipResult == null || !unzipResult.success || unzipResult.absPath == null || !unzipResult.absPath.exists()) {
                        if (updateCallback != null) {
                            updateCallback.onUnzipFail("ERR_UNZIP_FAILED", "Unzip package failed!");
                        }
                        JSONObject trackArg1 = new JSONObject();
                        trackArg1.put("isSuccess", Boolean.valueOf(false));
                        trackArg1.put("arg", finalJsonObject);
                        trackArg1.put("errorMsg", "UNZIP_FAIL");
                        trackArg1.put("errorCode", unzipResult == null ? "null" : unzipResult.errorMsg + "_" + TextUtils.substring(unzipResult.stackPrint, 0, 30));
                        QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "package", trackArg1);

                        result.setErrorCode("QAP_UNZIP_FAIL");
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qappackage_updater_unzipping_full_package_failed) + "UNZIP_FAIL");
                        result.setData(trackArg);
                        QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(uuid, IWB.getApplication().getString(R.string.qappackage_updater_offline_package_download), false, result.getResult());

                        iwbTrackFail("IWBUnzip", "QAP_UNZIP_FAIL", result.getErrorMsg(), trackArg, qapApp);
                        IWBLogUtils.e(pluginId, "downloadPackageAndRegQAP() zip package解压失败 !");
                        return;
                    }
                    // Records the newly deployed MD5 as the base, so a later update can apply a
                    // patch against it, then saves the plugin through QAPRepository.
                    qapApp.setBasePackageMD5(qapApp.getPackageMD5());

                    QAPApp.Mapper mapper = new QAPApp.Mapper();
                    List<QAPAppEntity> list = new ArrayList<>();
                    list.add(mapper.toEntity(qapApp));
                    QAPRepository.getInstance().updatePlugins(qapApp.getSpaceId(), list);

                    // The trouble-shooting message names which kind of package was installed.
                    if (isUseIncrement) {
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qappackage_updater_increment_package_downloaded));
                    } else {
                        result.setErrorMsg(IWB.getApplication().getString(R.string.qappackage_updater_full_package_downloaded));
                    }
                    result.setData(trackArg);
                    QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(uuid, IWB.getApplication().getString(R.string.qappackage_updater_offline_package_download), true, result.getResult());
                    JSONObject trackArg1 = new JSONObject();
                    trackArg1.put("isSuccess", Boolean.valueOf(true));
                    trackArg1.put("arg", finalJsonObject);
                    QAPSDKManager.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "package", trackArg1);

                    iwbTrackSuccess("IWBUnzip", trackArg, qapApp);
                    IWBLogUtils.d(pluginId, "downloadPackageAndRegQAP() 成功 !");
                    if (updateCallback != null) {
                        // Last step of the success path: the caller gets the deployed path from
                        // the result.
                        updateCallback.onUnzipSuccess(unzipResult.absPath);
                    }
                } else {
                    // A null or missing file is reported as file_not_exist, with no tracking
                    // events.
                    if (updateCallback != null) {
                        updateCallback.onDownloadFail("file_not_exist", "");
                    }
                }
            }

            @Override
            public void onUnzipSuccess(File file) {

            }

            @Override
            public void onUnzipFail(String errCode, String errMsg) {

            }
        };

        // Uses the application context, not one supplied by the caller.
        download(IWB.getApplication(), pluginId, downloadUrl, downloadMd5, downCallback);
    }

    /**
     * The zip is stored as <md5>_package.zip in the .pkg directory, so a file already there with a
     * matching MD5 is reused, and onDownloadSuccess runs at once on the calling thread without
     * going through the queue.
     */
    public void download(Context activity, String pluginId, String url,  String md5, UpdateCallback updateCallback) {

        final File unzipRootCate = PackageUtils.getZipRootCategory(activity);
        final String fileName = md5 + "_package.zip";
        final File file = new File(unzipRootCate, fileName);
        if (file.exists() && checkPackageFileMD5(md5, file)) {
            if (updateCallback != null) {
                updateCallback.onDownloadSuccess(file);
            }
        } else {
            IWBLogUtils.d(mTAG, "--->Start downloadPackage plugin package url:" + url);
            QAPDownloader.getInstane().download(activity, pluginId, url, md5, unzipRootCate.getAbsolutePath(), fileName, updateCallback);
        }
    }

    /**
     * True only for a readable regular file whose computed MD5 equals targetMD5; a mismatching
     * file is deleted so the next download starts fresh, and an exception while hashing is logged
     * and gives false.
     */
    private boolean checkPackageFileMD5(String targetMD5, File file) {
        if (file.exists() && file.canRead() && file.isFile()) {
            try {
                String md5 = MD5Utils.getFileMD5String(file);
                if (!StringEmptyUtils.equals(targetMD5, md5)) {
                    file.delete();
                    IWBLogUtils.e(mTAG, "Download qap package failed, file md5 not same! file: " + file + " ,md5: " + targetMD5);
                    return false;
                }
                return true;
            } catch (Exception e) {
                IWBLogUtils.e(mTAG, "checkPackageFileMD5() failed !", e);
            }
        }
        return false;
    }

    /**
     * Sends a businessCommitEvent with the business name, the URL from trackArg and, when qapApp
     * is set, its app key and version.
     */
    public void iwbTrackSuccess(String businessName, JSONObject trackArg, QAPApp qapApp) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("businessName", businessName);
        map.put("isSuccess", "true");
        map.put("sourceUrl", trackArg.getString("url"));
        if (qapApp != null) {
            map.put("appkey", qapApp.getAppKey());
            map.put("version", qapApp.getVersionName());
        }
        QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, map);
    }

    /**
     * Same event as iwbTrackSuccess but with isSuccess false, plus the error code and message.
     */
    public void iwbTrackFail(String businessName, String errorCode, String errorMsg, JSONObject trackArg, QAPApp qapApp) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("businessName", businessName);
        map.put("isSuccess", "false");
        map.put("errorCode", errorCode);
        map.put("errorMsg", errorMsg);
        map.put("sourceUrl", trackArg.getString("url"));
        if (qapApp != null) {
            map.put("appkey", qapApp.getAppKey());
            map.put("version", qapApp.getVersionName());
        }
        QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, map);
    }
}
