/*
 * Gives PopLayer its config strings for one domain by reading each key from a list of groups,
 * taking values either from OrangeConfig or from an in-memory custom map. addConfigObserver
 * registers one OrangeConfig listener for the groups present at that moment. On each update in the
 * main process, it either asks the custom adapter to load config, which syncCustomConfig stores
 * before switching lookups to the custom map, or it clears that switch and has PopLayer refresh
 * its cache from OrangeConfig. updateCustomConfig reloads custom config when the user changes or
 * logs out, clearing PopLayer's cached page config first.
 */
package com.alibaba.icbu.alisupplier.poplayer.adapter

import android.content.Context
import android.text.TextUtils

import com.alibaba.icbu.alisupplier.poplayer.IPopSetupService
import com.alibaba.icbu.alisupplier.poplayer.freq.EastTaskSceneIntervalManager
import com.alibaba.poplayer.PopLayer
import com.alibaba.poplayer.info.mock.PopLayerMockManager
import com.alibaba.poplayer.norm.IConfigAdapter
import com.alibaba.poplayer.trigger.page.PageTriggerService
import com.alibaba.poplayer.trigger.page.adapter.PageConfigInfoManager
import com.alibaba.poplayer.utils.PopLayerLog
import com.taobao.orange.OrangeConfig

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor group always goes first in the group list, even when it is null; getConfig turns
 * a null or empty group into an empty result.
 */
class ASConfigAdapter @JvmOverloads constructor(
    internal val domain: Int, group: String?,
    adapter: IPopLayerCustomConfigAdapter?,
    private var mSetupService: IPopSetupService? = null
) : IConfigAdapter {
    /**
     * List order sets lookup priority: the first group with a non-empty value wins, or values are
     * joined in this order for the set key.
     */
    private val mConfigGroupList: MutableList<String?> = ArrayList()
    /**
     * Keeps the OrangeConfig listener to a single registration per instance.
     */
    private val mIsOrangeRegistered = AtomicBoolean(false)
    /**
     * Stays null unless initializeConfigContainer runs for domain 2; a lookup of this exact key
     * joins the values from all groups.
     */
    private var mConfigSetKey: String? = null

    private var mCustomConfigAdapter: IPopLayerCustomConfigAdapter? = null
    /**
     * Replaced as a whole by syncCustomConfig and never changed in place, so readers see either
     * the old map or the new one.
     */
    @Volatile
    private var customConfigMap: HashMap<String?, HashMap<String, String>?>? = null
    internal val mUseCustomConfig = AtomicBoolean(false)
    /**
     * The user id of the last custom load request; updateCustomConfig uses it to skip reloads for
     * the same user.
     */
    @Volatile
    private var mLastRequestUserId: String? = null

    init {
        mConfigGroupList.add(group)
        setCustomConfigAdapter(adapter)
    }

    /**
     * Groups added after addConfigObserver are used in lookups but do not trigger updates, because
     * the listener only takes the groups present when it registers.
     */
    fun addGroup(group: String?): ASConfigAdapter {
        if (group != null && group.isNotEmpty()) {
            mConfigGroupList.add(group)
        }
        return this
    }

    private fun getConfig(group: String?, key: String?): String? {
        if (group == null || group.isEmpty()) {
            return ""
        }
        var config: String? = ""
        val configMap = customConfigMap
        // Custom values need both a stored map and the flag; with the flag off, OrangeConfig is
        // read even if a map is still held.
        if (configMap != null && mUseCustomConfig.get()) {
            val map = configMap[group]
            // While custom config is in use, a group that is not the loaded key yields an empty
            // string, and OrangeConfig is not consulted for it.
            if (map != null) {
                config = map[key] ?: ""
            }
        } else {
            config = OrangeConfig.getInstance().getConfig(group, key, "")
        }
        return config
    }

    override fun addConfigObserver(context: Context?, popLayer: PopLayer<*>) {
        // getAndSet makes registration happen once even when calls race.
        if (!mIsOrangeRegistered.getAndSet(true)) {
            OrangeConfig.getInstance().registerListener(mConfigGroupList.toTypedArray(), { configGroup: String?, extraMap: Map<String?, String?>? ->
                try {
                    // Updates seen in any other process are ignored.
                    if (!PopLayer.getReference().isMainProcess) {
                        return@registerListener
                    }
                    var configVersion = ""
                    // A missing or blank configVersion leaves the version empty in the refresh and
                    // the log.
                    if (extraMap != null && extraMap.containsKey("configVersion")) {
                        val tempConfigVersion = extraMap["configVersion"]
                        if (tempConfigVersion != null && tempConfigVersion.isNotBlank()) {
                            configVersion = tempConfigVersion
                        }
                    }
                    if (PopLayerMockManager.instance().isPersistentMocking) {
                        PopLayerLog.LogiTrack(
                            "configUpdate", "",
                            "is mocking. configGroup=%s.configVersion=%s.", configGroup, configVersion)
                        return@registerListener
                    }
                    // The custom path only starts a load; the cache refresh happens later, in
                    // onConfigLoaded.
                    if (mCustomConfigAdapter != null && mCustomConfigAdapter!!.needCustom()) {
                        if (mSetupService != null) {
                            // Records the user now, so a later updateCustomConfig for the same
                            // user returns early.
                            mLastRequestUserId = mSetupService!!.userId
                        }
                        // Fixes the version value that the callback passes on.
                        val finalConfigVersion = configVersion
                        mCustomConfigAdapter?.loadCustomPopLayerConfig(object : IPopLayerCustomConfigListener {
                            override fun isFirstLoad(): Boolean {
                                return true
                            }

                            override fun isLogout(): Boolean {
                                return false
                            }

                            override fun onConfigLoaded(key: String?, map: HashMap<String, String>?) {
                                // A null map falls back to OrangeConfig and refreshes with this
                                // update's version.
                                if (map == null) {
                                    mUseCustomConfig.getAndSet(false)
                                    popLayer.updateCacheConfigAsync(domain, finalConfigVersion)
                                    return
                                }
                                syncCustomConfig(key, map)
                            }
                        })
                    } else {
                        mUseCustomConfig.getAndSet(false)
                        popLayer.updateCacheConfigAsync(domain, configVersion)
                    }
                    PopLayerLog.LogiTrack(
                        "configUpdate",
                        "", "configGroup=%s.configVersion=%s.", configGroup, configVersion)
                } catch (th: Throwable) {
                    PopLayerLog.dealException("onConfigUpdate error", th)
                }
            }, true)
        }
    }

    /**
     * Clears the scene intervals and PopLayer's page config maps; any exception is swallowed, so a
     * partial clear fails silently.
     */
    fun clearPopLayerConfig() {
        try {
            EastTaskSceneIntervalManager.clearSceneInterval()
            PageConfigInfoManager.instance().allCurConfigMap.clear()
            PageConfigInfoManager.instance().allCurConfigMapWithIndexId.clear()
            PageTriggerService.instance().mConfigMgr.mConfigObserverManager.currentConfigItems.clear()
        } catch (e: Exception) {
        }
    }

    /**
     * For example, with groups A and B holding "x" and "y" for a key: an ordinary key returns "x",
     * and the set key returns "x,y". If no group has a value, the first path returns the last
     * group's empty result.
     */
    override fun getConfigItemByKey(context: Context?, key: String): String? {
        var config: String? = ""
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(mConfigSetKey) || key != mConfigSetKey) {
            for (configGroup in mConfigGroupList) {
                config = getConfig(configGroup, key)
                if (!config.isNullOrEmpty()) {
                    break
                }
            }
            return config
        }
        val resultBuilder = StringBuilder()
        val groupLen = mConfigGroupList.size
        var i = 0
        while (i < groupLen) {
            config = getConfig(mConfigGroupList[i], key)
            if (!config.isNullOrEmpty()) {
                // A comma goes only between non-empty values, so empty groups leave no blank
                // entries in the joined result.
                if (resultBuilder.isNotEmpty()) {
                    resultBuilder.append(",")
                }
                resultBuilder.append(config)
            }
            i++
        }
        return resultBuilder.toString()
    }

    override fun initializeConfigContainer(
        context: Context?,
        popLayer: PopLayer<*>?
    ) {
        // Only domain 2 reads the set key, so in other domains every lookup takes the first-match
        // path.
        if (domain == 2) {
            val trigger = PageTriggerService.instance()
            mConfigSetKey = trigger.configMgr.observerConfigSetKey
        }
    }

    fun setCustomConfigAdapter(customConfigAdapter: IPopLayerCustomConfigAdapter?) {
        mCustomConfigAdapter = customConfigAdapter
    }

    /**
     * Without a setup service, every call reloads. With one, for example: last id "u1", current id
     * "u1" and not logout returns early. A logout resets the stored id to null, so the next call
     * reloads for any non-null id.
     */
    fun updateCustomConfig(isLogout: Boolean) {
        try {
            if (mSetupService != null) {
                val tempId = mSetupService!!.userId
                if (mLastRequestUserId == tempId && !isLogout) {
                    return
                }
                mLastRequestUserId = if (isLogout) null else tempId
            }
            if (mCustomConfigAdapter != null && mCustomConfigAdapter!!.needCustom()) {
                // The cached page config is cleared before the load so entries from the previous
                // user are not kept.
                clearPopLayerConfig()
                mCustomConfigAdapter?.loadCustomPopLayerConfig(object : IPopLayerCustomConfigListener {
                    override fun isFirstLoad(): Boolean {
                        return false
                    }

                    override fun isLogout(): Boolean {
                        return isLogout
                    }

                    override fun onConfigLoaded(key: String?, map: HashMap<String, String>?) {
                        syncCustomConfig(key, map)
                    }
                })
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Stores only the given key, so the custom map always holds one group. The refresh passes no
     * config version.
     */
    internal fun syncCustomConfig(key: String?, map: HashMap<String, String>?) {
        val newMap = HashMap<String?, HashMap<String, String>?>()
        newMap[key] = map
        customConfigMap = newMap
        mUseCustomConfig.getAndSet(true)
        PopLayer.getReference().updateCacheConfigAsync(domain)
    }
}
