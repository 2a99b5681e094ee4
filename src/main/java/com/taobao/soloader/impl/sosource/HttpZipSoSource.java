/*
 * Fetches a zip of native libraries described by one PatchObject and unpacks it. The libraries
 * matching this device's CPU type and app version are exposed as a list of FileSoSource. The
 * constructor sets the zip path under the configured download directory and reads any entry list
 * saved earlier under the patch version key. prepareSo first tries those saved entries; if one
 * fails its file check, it downloads and unzips again and saves the new entries as JSON for the
 * next start. This source loads nothing itself: callers load from getSoList.
 */
package com.taobao.soloader.impl.sosource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.soloader.ConfigManager;
import com.taobao.soloader.LogUtils;
import com.taobao.soloader.Monitor;
import com.taobao.soloader.SoLoaderConstants;
import com.taobao.soloader.SoLoaderConstants.SoLoaderError;
import com.taobao.soloader.SoLoaderUtils;
import com.taobao.soloader.SoSource;
import com.taobao.soloader.impl.config.RemoteConfig;
import com.taobao.soloader.object.PatchObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从HTTP获取so压缩包的SoSource
 */

public class HttpZipSoSource extends SoSource {

    /**
     * Its patchFilePath is overwritten in the constructor with the local zip path.
     */
    private final PatchObject mPatchObject;
    /**
     * Filled by addToSourceList from saved or downloaded entries, and cleared when a saved entry
     * fails its check.
     */
    private final List<FileSoSource> mSoSourceList = new ArrayList<>();
    /**
     * Entries read from saved config in the constructor, replaced after a successful unzip, and
     * written back as JSON.
     */
    private final List<PatchObject> mSavedObject = new ArrayList<>();

    public HttpZipSoSource(PatchObject patchObject) {
        mPatchObject = patchObject;

        // With an invalid patch or an empty directory, patchFilePath is left as given and no saved
        // entries are read. For example, patchVersion p2 gives the zip path dir/p2.zip.
        if (SoLoaderUtils.patchObjectValid(patchObject)) {
            String zipDownLoadDir = ConfigManager.getInstance().getTargetZipDownloadDir(mPatchObject.baseVersion, mPatchObject.patchVersion);
            if (!TextUtils.isEmpty(zipDownLoadDir)) {
                File destZipFile = new File(zipDownLoadDir, mPatchObject.patchVersion + ".zip");
                mPatchObject.patchFilePath = destZipFile.getAbsolutePath();

                readSavedConfigIfHas();
            }
        }

    }


    /**
     * 读取本地配置
     */
    private void readSavedConfigIfHas() {
        try {
            RemoteConfig config = ConfigManager.getInstance()
                    .getRemoteConfig();
            String key = getConfigKey();
            if (config == null || TextUtils.isEmpty(key)) {
                return;
            }


            // The stored value is a JSON array of PatchObject, read under the patch version key.
            // If parsing throws, the error is caught and logged, and entries already added stay in
            // mSavedObject.
            String value = config.savedValue(key, "");
            if (TextUtils.isEmpty(value)) {
                LogUtils.log_test("read config is null");
                return;
            }
            JSONArray array = JSON.parseArray(value);
            for (int i = 0; i < array.size(); ++i) {
                PatchObject object = array.getObject(i, PatchObject.class);
                mSavedObject.add(object);
            }

        } catch (Throwable e) {
            LogUtils.throwAble(e);
        }
    }

    /**
     * 获取Key值
     * @return so patchVersion
     */
    private String getConfigKey(){
        if (SoLoaderUtils.patchObjectValid(mPatchObject)){
            return mPatchObject.patchVersion;
        }

        return null;
    }


    /**
     * 下载压缩包
     */
    private void getSo() {

        try {
            // A failed download returns without changing the status, so prepareSo still marks
            // PREPARED with an empty list.
            SoLoaderError error = SoLoaderUtils.downloadPatchObject(mPatchObject);

            if (error != SoLoaderConstants.SUCCESS) {
                return;
            }

            // If the zip fails its check, the unzip, the saving and the success report are all
            // skipped.
            error = SoLoaderUtils.PatchObjectFileCheck(mPatchObject);
            if (error == SoLoaderConstants.SUCCESS) {

                List<PatchObject> patchObjectList = SoLoaderUtils.unzipPatchObject(mPatchObject);
                if (null != patchObjectList && !patchObjectList.isEmpty()) {

                    // The saved list is cleared only when unzipping yields entries. Each entry
                    // inherits the zip's versions and URL, so the version filter and later file
                    // checks can use them.
                    mSavedObject.clear();
                    //补全信息
                    for (PatchObject object : patchObjectList) {
                        object.baseVersion = mPatchObject.baseVersion;
                        object.patchVersion = mPatchObject.patchVersion;
                        object.downloadUrl = mPatchObject.downloadUrl;
                        addToSourceList(object);
                        mSavedObject.add(object);
                    }
                }


                // When the unzip returned nothing, mSavedObject still holds the entries read in
                // the constructor, and those are what get written.
                String key = getConfigKey();
                RemoteConfig config = ConfigManager.getInstance().getRemoteConfig();
                if (!TextUtils.isEmpty(key) && config != null) {
                    config.save(key, JSON.toJSONString(mSavedObject));
                }

                Monitor.CommitUpdateSucceed(mPatchObject.patchVersion);
            }
        } catch (Throwable e) {
            mSoStatus = SoStatus.FAILED;
            mSoStatus.msg = SoLoaderUtils.getStackTrace(e);
            e.printStackTrace();
        }
    }


    /**
     * 把从云端下载下来的压缩包中的so加入加载列表
     *
     * @param object so信息
     */
    private void addToSourceList(PatchObject object) {
        // Null entries, other CPU types and other base app versions are skipped silently, with no
        // error recorded.
        if (null == object) {
            return;
        }
        if (!TextUtils.equals(object.cpuType, SoLoaderUtils.cpuType())) {
            return;
        }
        //主包版本不一致
        if (!TextUtils.equals(object.baseVersion, ConfigManager.getInstance().getAppVersion())) {
            LogUtils.log_test(object.name + " version is " + object.baseVersion + " appversion is " + ConfigManager.getInstance().getAppVersion());
            return;
        }

        // Each accepted entry becomes a FileSoSource over its unzipped path and carries the patch
        // version.
        FileSoSource soSource = new FileSoSource(object.patchFilePath);
        soSource.setPatchVersion(object.patchVersion);
        mSoSourceList.add(soSource);
    }


    /**
     * 检查本地是否包含配置信息
     * @return 是否需要重新下载so
     * true 无需下载
     * false 需要重新下载
     */
    private boolean checkSavedConfigIfHas() {
        // An empty saved list means the zip has to be downloaded.
        if (mSavedObject.isEmpty()) {
            return false;
        }

        for (int i = 0; i < mSavedObject.size(); ++i) {
            PatchObject savedObject = mSavedObject.get(i);
            // On the first failing entry false is returned. Sources added for earlier entries
            // are removed from mSoSourceList.
            if(SoLoaderUtils.PatchObjectFileCheck(savedObject) != SoLoaderConstants.SUCCESS){
                LogUtils.log_test("zip soSource is not same with local config");
                mSoSourceList.clear();
                return false;
            }
            // An entry that addToSourceList filters out still counts as passing, so true can come
            // with an empty list.
            addToSourceList(savedObject);
        }

        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Destroying each child source deletes its unzipped file.
        if (!mSoSourceList.isEmpty()) {
            for (SoSource source : mSoSourceList) {
                source.destroy();
            }
        }
    }


    @Override
    public void prepareSo() {
        if(!SoLoaderUtils.patchObjectValid(mPatchObject)){
            return;
        }

        // Preparation is skipped for any status whose status value is at least PREPARING's, so it
        // runs once per source unless the status drops below that value.
        if (mSoStatus.status >= SoStatus.PREPARING.status) {
            return;
        }

        mSoStatus = SoStatus.PREPARING;

        boolean exist = checkSavedConfigIfHas();

        // The status becomes PREPARED whenever getSo did not throw, even if the download produced
        // no sources; callers read the result from getSoList.
        if(exist){//读取本地配置则直接认为准备完成
            mSoStatus = SoStatus.PREPARED;
        }else {
            getSo();
            // Unless getSo failed with an exception, status becomes PREPARED whether or not the
            // download produced sources. Callers read the result from getSoList.
            if (mSoStatus != SoStatus.FAILED) {
                mSoStatus = SoStatus.PREPARED;
            }
        }
    }

    public List<FileSoSource> getSoList() {
        return mSoSourceList;
    }

    @Override
    public SoLoaderError loadLibrary() {
        // Returns null instead of an error; loading goes through the sources in getSoList.
        return null;
    }

    @Override
    public String soPath() {
        return null;
    }

    @Override
    public String soName() {
        return null;
    }
}
