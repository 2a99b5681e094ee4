/*
 * Routes each decoded push payload to the processors registered under its data keys, then tracks
 * the data version per target and type. Processors live in one map held by a lazily created shared
 * instance. After dispatch, the stored version is compared with the payload's fromVersion. A gap
 * larger than one sends a version notice and pulls changed records instead of saving; otherwise
 * toVersion is stored.
 */
package android.alibaba.businessfriends.accs;

import android.alibaba.businessfriends.sdk.biz.BizAccs;
import android.alibaba.businessfriends.sdk.pojo.AccsPushData;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Accs数据接收到之后的通过这个类去分发数据到各业务模块进行相关处理
 * 
 */
public class AccsDispatcher {

    public static AccsDispatcher singleton;
    /**
     * Keyed by the data keys that AccsPushData.getDataKeySet yields; one processor per key.
     */
    private Map<String, AccsDataProcessor> mAccsDataProcessors = new HashMap<>();

    public static AccsDispatcher getInstance() {
        if (singleton == null) {
            singleton = new AccsDispatcher();

        }
        return singleton;
    }

    /**
     * 注册Accs数据传送处理
     * 
     * @param key
     * @param accsDataProcessor
     */
    public void registerAccsDataProcessors(String key, AccsDataProcessor accsDataProcessor) {
        // Empty keys and null processors are ignored, and a repeated key replaces the earlier
        // processor.
        if (!TextUtils.isEmpty(key) && accsDataProcessor != null) {
            mAccsDataProcessors.put(key, accsDataProcessor);
        }
    }

    /**
     * 取消注册Accs数据传送处理
     * 
     * @param key
     */
    public void unRegisterAccsDataProcessors(String key) {
        if (!TextUtils.isEmpty(key)) {
            mAccsDataProcessors.remove(key);
        }

    }

    /**
     * 接收到Accs数据之后对数据进行处理
     * 
     * @param accsPushData
     */
    public void onAccsDataReceive(AccsPushData accsPushData) {
        // The personal database manager must exist, and both target id and type must be present,
        // because the version bookkeeping below is keyed by the pair.
        if (accsPushData == null || SQLiteOpenManagerPersonal.getInstance() == null
                || TextUtils.isEmpty(accsPushData.targetId) || TextUtils.isEmpty(accsPushData.typeEnum)) {
            return;
        }
        // 分发数据到各联系人，公司，开发者模块
        for (String key : accsPushData.getDataKeySet()) {
            // Keys with no registered processor are skipped silently.
            AccsDataProcessor accsDataProcessor = mAccsDataProcessors.get(key);
            if (accsDataProcessor != null) {
                accsDataProcessor.beforeProcessor();
                accsDataProcessor.processor(accsPushData);
                accsDataProcessor.afterProcessor();
            }
        }

        // Example: with stored version 5, fromVersion 6 gives a gap of 1, so toVersion is saved;
        // fromVersion 8 gives 3, so records are pulled and 5 stays stored.
        int localVersion = BizAccs.getInstance().getAccsDataVersion(accsPushData.targetId, accsPushData.typeEnum);
        boolean needSaveVersion = true;
        //检查是否遗漏对应type的数据版本号
        //fromVersion 与 localVersion 相差超过1时说明版本号发生了错误，拉取数据
        if (accsPushData.fromVersion - localVersion > 1) {
            final BizAccs bizAccs = BizAccs.getInstance();
            final String accessToken = getAccessToken();
            // With no access token nothing is pulled, yet the version is still left unsaved.
            if (!TextUtils.isEmpty(accessToken)) {
                bizAccs.dataVersionNotice(accessToken, accsPushData.targetId, accsPushData.typeEnum, true);
                bizAccs.pullChangedRecords(accessToken, accsPushData.targetId, accsPushData.typeEnum, true);
            }
            needSaveVersion = false;
        }
        // 更新数据版本号
        if (needSaveVersion) {
            BizAccs.getInstance().saveAccsDataVersion(accsPushData.targetId, accsPushData.typeEnum,
                    accsPushData.toVersion);
        }
    }

    /**
     * Returns null when there is no member interface or no current account.
     */
    private String getAccessToken() {
        String accessToken = null;
        final MemberInterface memberInterface = MemberInterface.getInstance();
        if (memberInterface != null) {
            final AccountInfo accountInfo = memberInterface.getCurrentAccountInfo();
            if (accountInfo != null) {
                accessToken = accountInfo.accessToken;
            }
        }
        return accessToken;
    }

}
