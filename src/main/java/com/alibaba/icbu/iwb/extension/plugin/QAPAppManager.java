package com.alibaba.icbu.iwb.extension.plugin;

import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.data.entity.QAPAppEntity;
import com.alibaba.icbu.iwb.extension.data.source.QAPRepository;

import java.util.Collections;

/**
 * Looks up the plugins stored for a space and keeps their qap.json up to date.
 */
public final class QAPAppManager {

    private static final QAPAppManager INSTANCE = new QAPAppManager();

    private final QAPApp.Mapper mMapper = new QAPApp.Mapper();

    private QAPAppManager() {
    }

    public static QAPAppManager getInstance() {
        return INSTANCE;
    }

    public QAPApp queryApp(String spaceId, String pluginId) {
        if (TextUtils.isEmpty(pluginId)) {
            return null;
        }
        return mMapper.fromEntity(QAPRepository.getInstance().queryPlugin(spaceId, pluginId));
    }

    public QAPApp queryPluginByAppKey(String spaceId, String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return null;
        }
        return mMapper.fromEntity(QAPRepository.getInstance().queryPluginByAppKey(spaceId, appKey));
    }

    /**
     * Stores a new qap.json for the plugin; false when the plugin is not stored.
     */
    public boolean refreshQAPJSON(String spaceId, String pluginId, String qapJson) {
        QAPAppEntity entity = QAPRepository.getInstance().queryPlugin(spaceId, pluginId);
        if (entity == null) {
            return false;
        }
        entity.setQapJson(qapJson);
        return QAPRepository.getInstance().updatePlugins(spaceId, Collections.singletonList(entity)) > 0;
    }
}
