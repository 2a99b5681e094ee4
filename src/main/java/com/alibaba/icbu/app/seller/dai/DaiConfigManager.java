/*
 * Keeps a process-wide list of model identifiers taken from pop-layer configuration and keeps the
 * DAI model registry in line with it through DaiConfigUtils. setValidDaiModelsAndUpdate first
 * passes a strategy for each config item to DaiStrategyManager, then rebuilds the list and calls
 * updateRegisterDaiModels. Until setValidDaiModels has run once, updateRegisterDaiModels only
 * moves the registered models into stashedModels and clears the registry. After that, the list is
 * synced, and the stash is passed along with it whenever the stash is non-empty. The flag is
 * volatile and the list synchronized because the singleton is shared across threads.
 */
package com.alibaba.icbu.app.seller.dai;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.dai.DaiConfigUtils;
import com.alibaba.icbu.alisupplier.dai.strategy.DaiStrategy;
import com.alibaba.icbu.alisupplier.dai.strategy.DaiStrategyHelper;
import com.alibaba.icbu.alisupplier.dai.strategy.DaiStrategyManager;
import com.alibaba.icbu.app.seller.poplayer.pojo.ASPopConfigItem;
import com.tmall.android.dai.model.DAIModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * dai model配置管理
 *
 */
public class DaiConfigManager {

    private static final String  DAI_TYPE        = "DAI";

    private static final String  DAI_TYPE_LEGACY = "eastdai";
    /**
     * Set to true by the first setValidDaiModels call, even when the map is null, and never reset;
     * it decides whether updateRegisterDaiModels stashes or syncs.
     */
    private volatile     boolean validConfigLoaded;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static DaiConfigManager sInstance =null;
    private final List<String> validDaiModels = Collections.synchronizedList(new ArrayList<>());
    /**
     * Only ever added to in this class, so once any stash has put models here every later sync
     * takes the branch that passes the stash.
     */
    private final ConcurrentHashMap<String, DAIModel> stashedModels = new ConcurrentHashMap<>();

    private DaiConfigManager() {
    }

    public static DaiConfigManager getInstance() {
        if (null == sInstance) {
            synchronized (DaiConfigManager.class) {
                // The second check inside the lock makes sure two threads that both passed the
                // first check create only one instance.
                if (null == sInstance) {
                    sInstance = new DaiConfigManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * 判断某个model是否存在poplayer配置列表中
     *
     * @param model 需要判断的model
     * @return true 存在 false 不存在
     */
    public boolean isModelValid(String model) {
        // A null or empty name, or a list that has not been filled yet, gives false without
        // searching.
        if (TextUtils.isEmpty(model) || validDaiModels.isEmpty()) {
            return false;
        }
        return validDaiModels.contains(model);
    }

    /**
     * 更新有效的model配置列表
     *
     * @param aliveConfig 在线模型配置（model - DAI模型名, uri, url）
     */
    public void setValidDaiModels(HashMap<String, ASPopConfigItem> aliveConfig) {
        // Clearing before the null check means a null map leaves an empty list that counts as
        // loaded, so the next updateRegisterDaiModels clears every registered model.
        validDaiModels.clear();
        validConfigLoaded = true;
        if (null == aliveConfig) {
            return;
        }
        for (Map.Entry<String, ASPopConfigItem> config : aliveConfig.entrySet()) {
            if (null == config.getValue()) {
                continue;
            }

            // DAI 配置可由 type 字段（新旧两种取值）或 uri 字段标识
            String uri = config.getValue().uri;
            String type = config.getValue().type;

            // The comparisons ignore case, so type "dai", type "EastDai" or uri "DAI" all match,
            // while type "web" with uri "h5" is skipped.
            if (DAI_TYPE.equalsIgnoreCase(type)
                    || DAI_TYPE_LEGACY.equalsIgnoreCase(type)
                    || DAI_TYPE.equalsIgnoreCase(uri)) {
                String poplayerModel = config.getValue().url;
                // Each matching item adds two entries, url and uuid, so two items with the same
                // url leave duplicates in the list; contains is unaffected by them.
                validDaiModels.add(poplayerModel);

                // 配置的 uuid 同样记为有效的 model
                validDaiModels.add(config.getValue().uuid);
            }
        }
    }

    /**
     * 更新有效的model配置列表
     *
     * @param aliveConfig 在线模型配置（model - DAI模型名, uri, url）
     */
    public void setValidDaiModelsAndUpdate(HashMap<String, ASPopConfigItem> aliveConfig) {
        // 更新DAI策略
        if (aliveConfig != null) {
            for (ASPopConfigItem configItem : aliveConfig.values()) {
                // Strategies are parsed from every item, not just DAI-typed ones, and before the
                // valid list is rebuilt.
                DaiStrategy strategy = DaiStrategyHelper.parseStrategyByPoplayerConfig(configItem);
                DaiStrategyManager.INSTANCE.updateDaiStrategy(strategy);
            }
        }

        // The list must be rebuilt and the loaded flag set before updateRegisterDaiModels reads
        // them.
        setValidDaiModels(aliveConfig);
        updateRegisterDaiModels();
    }

    /**
     * 暂存当前注册表中的model，并清空注册表
     */
    public void stashRegisterDaiModels() {
        try {
            // This local map shadows the field, which is reached through this.stashedModels below.
            HashMap<String, DAIModel> stashedModels = DaiConfigUtils.stashDAIModels();
            if (stashedModels != null) {
                this.stashedModels.putAll(stashedModels);
            }
            // Any exception from stashing or clearing is caught and ignored, so callers get no
            // signal either way.
            DaiConfigUtils.clearAllDAIModels();
        } catch (Exception e) {

        }
    }

    /**
     * 将注册表更新为可用的model配置
     */
    public void updateRegisterDaiModels() {
        if (!validConfigLoaded) {
            // 还没拉取到配置，则先清空，待拉取成功后再更新
            stashRegisterDaiModels();
            return;
        }

        // Once config is loaded, there are three cases: an empty list clears the registry, a
        // non-empty stash is passed along with the list, and otherwise the list alone is applied.
        if (validDaiModels.isEmpty()) {
            // 没有有效的在线配置时清空所有注册的model
            DaiConfigUtils.clearAllDAIModels();
        } else if (!stashedModels.isEmpty()) {
            // 更新时，应使用历史model注册表覆盖
            DaiConfigUtils.updateDAIModels(validDaiModels, stashedModels);
        } else {
            DaiConfigUtils.updateDAIModels(validDaiModels);
        }
    }
}
