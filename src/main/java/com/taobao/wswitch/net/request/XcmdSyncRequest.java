/*
 * Runs an update that an xcmd asks for, off the main thread. For each legal group entity it
 * downloads the content from the entity's CDN address, parses it into key-value units and wraps it
 * as a config with the entity's id, group, address, version and status. A failed download or parse
 * sends a receipt with its reason, and a success sends a receipt with a null reason. The
 * successful configs are collected by name key, then applied to the runtime configs and saved to
 * disk together. The xcmd version is saved only when no download or parse failed.
 */
package com.taobao.wswitch.net.request;

import android.os.AsyncTask;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.ValidConfigUnit;
import com.taobao.wswitch.model.XcmdGroupEntity;
import com.taobao.wswitch.util.CdnResourceUtil;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;
import com.taobao.wswitch.util.UserTrackUtil;
import com.taobao.wswitch.xcmd.listener.XcmdUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The update an xcmd asks for: fetches the content of each named group from its CDN address,
 * puts the new configs in use and on disk, sends the receipts, and keeps the xcmd version once
 * every group came in.
 */
public class XcmdSyncRequest extends AsyncTask<Object, Void, Void> {
    private final List<XcmdGroupEntity> groupEntities;
    private final String version;

    public XcmdSyncRequest(List<XcmdGroupEntity> groupEntities, String version) {
        this.groupEntities = groupEntities;
        this.version = version;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // A null or empty list returns before any work and leaves the xcmd version unsaved.
        if (groupEntities == null || groupEntities.isEmpty()) {
            return null;
        }
        Map<String, ValidConfig> configs = new HashMap<String, ValidConfig>();
        boolean allDone = true;
        for (XcmdGroupEntity entity : groupEntities) {
            // Illegal entities are skipped without a receipt and without clearing allDone.
            if (!EntityHelper.isXcmdGroupEntityLegal(entity)) {
                continue;
            }
            String content = CdnResourceUtil.syncCdnResource(entity.getR(), "SyncXcommandFromCdn");
            if (content == null) {
                ConfigReceiptRequest.doReceipt(entity, "CDN_FILE_DOWNLOAD_FAILED");
                allDone = false;
                continue;
            }
            Map<String, ValidConfigUnit> keyValue = EntityHelper.getConfigKeyValueDetailByJson(content);
            if (keyValue == null) {
                ConfigReceiptRequest.doReceipt(entity, "CDN_FILE_PARSE_FAILED");
                allDone = false;
                continue;
            }
            // 0 is passed as toLong's default, and the null check keeps a null result from being
            // unboxed.
            Long configVersion = EntityHelper.toLong(entity.getV(), Long.valueOf(0L));
            ValidConfig validConfig = new ValidConfig(entity.getI(), entity.getG(), keyValue, entity.getR(),
                    configVersion == null ? 0L : configVersion.longValue(), entity.getS());
            validConfig.setLastUpdateTime(System.currentTimeMillis());
            // An empty name key drops a group that was already fetched, with no receipt sent and
            // allDone left as it is.
            String configNameKey = EntityHelper.getConfigNameKey(null, entity.getG());
            if (StringUtils.isEmpty(configNameKey)) {
                continue;
            }
            // Configs are keyed by name key, so if two entities share a group, the later one stays
            // in the map.
            configs.put(configNameKey, validConfig);
            ConfigReceiptRequest.doReceipt(entity, null);
            UserTrackUtil.commitSuccess("XcmdUpdateConfig", validConfig.getConfigUniqueKey());
        }
        // The runtime update comes before the disk save, and both get the same map; nothing is
        // applied when no group succeeded.
        if (!configs.isEmpty()) {
            ConfigContainer container = ConfigContainer.getInstance();
            container.updateRuntimeConfigs(configs);
            container.saveConfigs2disk(configs);
        }
        if (allDone) {
            XcmdUtils.saveXcmdVersion(version);
        } else {
            LogUtil.Logw("ConfigContainer", "[XcmdSyncRequest] some groups failed, xcmd version not kept:" + version);
        }
        return null;
    }
}
