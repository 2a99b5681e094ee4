/*
 * Splits template items into those already stored locally and those to fetch, asks the engine's
 * template manager to download the latter, and returns the collected hits.
 */
package com.taobao.android.dinamicx

import com.taobao.android.dinamicx.template.download.DXTemplateItem

// 下载模版
object DXEngineHelper {
    fun downloadSync(
        dxXEngine: DinamicXEngine,
        templateItems: List<DXTemplateItem>
    ): List<DXTemplateItem> {
        val hitItems = ArrayList<DXTemplateItem>()
        try {
            dxXEngine.dxTemplateManager.downloadTemplates(
                templateItems.filter {
                    // The filter has a side effect: items that already exist go straight into
                    // hitItems and are left out of the download request.
                    if (dxXEngine.dxTemplateManager.isTemplateExist(it)) {
                        hitItems.add(it)
                        false
                    } else {
                        // 本地不存在的模版需要下载
                        true
                    }
                },
                "default_bizType", {
                    // Items passed to the download callback are appended to the same list, and
                    // null results are skipped.
                    if (it != null) hitItems.add(it)
                },
                false
            )
        } catch (e: Throwable) {
        }
        // Any Throwable is swallowed, so a failing call returns only the items gathered before it.
        return hitItems
    }
}
