/*
 * Keeps a per-page record of template names and versions as a "name:version|name:version" string
 * in a shared-preferences cache file. When the stored string is empty, it falls back to preset
 * template info for the default biz type. saveDxInfoToSp writes the string and loadDxInfoFromSp
 * reads it. loadTemplateDataModelFromSp parses it into models with ids like "name_version". Each
 * public method does nothing when isOpenLocalDx is false.
 */
package com.alibaba.intl.android.metapage.util

import android.alibaba.support.AppCacheSharedPreferences
import android.text.TextUtils
import com.alibaba.android.sourcingbase.SourcingBase
import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.vo.TemplateDataModel
import com.alibaba.intl.android.orange.OrangePlatform
import com.taobao.android.dinamicx.template.download.DXIOUtils
import com.taobao.android.dinamicx.template.download.DXTemplateItem

object LocalDxInfoUtils {

    private const val DEFAULT_DX_BIZ_TYPE = "default_bizType"

    private const val SP_FILE_NAME = "metapage_dx_info_for_page"

    /**
     * This is computed once per process. It is true unless the "asc_metapage" config exists and
     * its "isOpenLocalDx" equals "0", so a missing config counts as enabled.
     */
    val isOpenLocalDx by lazy {
        val openLocalDx = OrangePlatform.getConfigs("asc_metapage")
        openLocalDx == null ||
                !TextUtils.equals(openLocalDx["isOpenLocalDx"], "0")
    }

    /**
     * Builds the same "name:version|..." format from preset entries. Values that are not a
     * JSONObject count as version 0 and are dropped, and so are names that are empty. If no entry
     * qualifies, the result is an empty string.
     */
    private fun loadPresetDxInfoFromJson(page: String): String? {
        if(!isOpenLocalDx) {
            return null
        }
        val map = DXIOUtils.readPresetTemplateInfo(DEFAULT_DX_BIZ_TYPE, page) ?: return null
        var localDxInfo = StringBuilder()
        for (entry in map) {
            val name = entry.key
            val value = entry.value
            val version: Long = if(value is JSONObject) {
                value.getLong("version")
            } else {
                0
            }
            if(!TextUtils.isEmpty(name) && version > 0){
                // The separator goes only before the second and later entries.
                if(!TextUtils.isEmpty(localDxInfo)) {
                    localDxInfo.append("|")
                }
                localDxInfo.append("$name:$version")
            }
        }
        return localDxInfo.toString()
    }

    // 从SP中加载dx模板信息
    // 优先使用 sp, 其次是预置模板信息
    fun loadDxInfoFromSp(page: String): String? {
        if(!isOpenLocalDx) {
            return null
        }
        val localDxInfo = AppCacheSharedPreferences.getCacheString(
            SourcingBase.getInstance().applicationContext, SP_FILE_NAME, page)
        // An empty cached string falls through to the preset info.
        if(!TextUtils.isEmpty(localDxInfo)) {
            return localDxInfo
        }
        val presetDxInfo = loadPresetDxInfoFromJson(page)
        if(!TextUtils.isEmpty(presetDxInfo)) {
            return presetDxInfo
        }
        return null
    }

    fun loadTemplateDataModelFromSp(page: String): List<TemplateDataModel>? {
        if(!isOpenLocalDx) {
            return null
        }
        val localDxInfo = loadDxInfoFromSp(page) ?: return null
        val templateDataModels = mutableListOf<TemplateDataModel>()
        // For example, "card:3|banner:12" gives the ids "card_3" and "banner_12".
        val dxTmpInfo = localDxInfo.split("|")
        for(info in dxTmpInfo) {
            if(!TextUtils.isEmpty(info) && info.contains(":")) {
                val item = info.split(":")
                // An entry with more than one ":" splits into more than two parts and is skipped.
                if (item.size == 2) {
                    val name = item[0]
                    val version = item[1].toLong()
                    if (!TextUtils.isEmpty(name) && version > 0) {
                        templateDataModels.add(
                            TemplateDataModel(
                                "${name}_${version}",
                                null,
                                false
                            )
                        )
                    }
                }
            }
        }
        return templateDataModels
    }

    fun saveDxInfoToSp(page: String, templateList: List<DXTemplateItem>) {
        if(!isOpenLocalDx) {
            return
        }
        if (TextUtils.isEmpty(page) || templateList.isEmpty()) {
            return
        }

        // Keeps only the highest version for each name, so a:2, a:5, a:3 stores a:5. Versions of
        // -1 or less are skipped here, and version 0 is saved but dropped later when loading.
        val tmpList = mutableMapOf<String, Long>()
        for(item in templateList) {
            if(TextUtils.isEmpty(item.name) || item.version <= -1) {
                continue
            }
            val oldVersion = tmpList[item.name]
            if(oldVersion != null && item.version <= oldVersion) {
                // 说明已存且当前版本不大于已存版本
                continue
            } else {
                tmpList[item.name!!] = item.version
            }
        }

        // mutableMapOf keeps insertion order, so names appear in the order they were first seen.
        // The new string replaces whatever was stored for the page.
        var localDataInfo = tmpList.entries.joinToString("|") { "${it.key}:${it.value}" }
        AppCacheSharedPreferences.putCacheString(SourcingBase.getInstance().applicationContext,
            SP_FILE_NAME, page, localDataInfo)
    }
}
