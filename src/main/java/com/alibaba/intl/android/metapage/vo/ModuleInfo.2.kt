package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.repository.PageRepository

fun ModuleInfo.isDynamic(): Boolean {
    // A module is dynamic if it names an apiName or already carries an "hsf-result" under
    // metaData.
    return getProperty("apiName") != null || hasContent();
}

fun ModuleInfo.hasContent(): Boolean {
    // Any exception while reading the nested objects is treated as no content.
    return kotlin.runCatching {
        getJSONObjectProperty("metaData")?.getJSONObject("hsf-result") != null
    }.getOrDefault(false);
}

fun ModuleInfo.isFirstPageBySsr(): Boolean {
    return kotlin.runCatching {
        getJSONObjectProperty("metaData")?.getJSONObject("hsf-result")
            ?.getBoolean("firstPageInFloor") == true;
    }.getOrDefault(false);
}

fun ModuleInfo.getContentData(): JSONObject? {
    return kotlin.runCatching {
        getJSONObjectProperty("metaData")?.getJSONObject("hsf-result")?.getJSONObject("data");
    }.getOrNull();
}

fun ModuleInfo.getContentResultCode(): String? {
    return kotlin.runCatching {
        getJSONObjectProperty("metaData")?.getJSONObject("hsf-result")?.getString("code");
    }.getOrNull();
}

fun ModuleInfo.isContentSuccess(): Boolean {
    return kotlin.runCatching {
        // Null counts as success, so this is true when "success", "hsf-result" or "metaData" is
        // missing; only an explicit false, or an exception while reading, gives false.
        getJSONObjectProperty("metaData")?.getJSONObject("hsf-result")?.getBoolean("success") != false;
    }.getOrDefault(false);
}

fun ModuleInfo.getContentResultMsg(): String? {
    return kotlin.runCatching {
        getJSONObjectProperty("metaData")?.getJSONObject("hsf-result")?.getString("msg");
    }.getOrNull();
}

fun ModuleInfo.getSubPageLayout(parentPageInfo: PageInfo, runtimeParams: Map<String, Any?>?): PageLayoutModel? {
    return kotlin.runCatching {
        // Any parse failure yields null rather than throwing.
        getJSONObjectProperty("metaData")?.getJSONObject("subPageData")?.let { subPageLayoutData ->
            PageRepository.parseMetaPageLayout(subPageLayoutData, parentPageInfo.env);
        };
    }.getOrNull();
}

fun ModuleInfo.getProperty(key: String): String? {
    return jsonData?.getJSONObject("opData")?.getString(key)
}

fun ModuleInfo.getJSONObjectProperty(key: String): JSONObject? {
    return jsonData?.getJSONObject("opData")?.getJSONObject(key);
}

fun ModuleInfo.getBooleanProperty(key: String, defaultValue: Boolean): Boolean {
    val value = getProperty(key) ?: return defaultValue;
    // Only the exact strings "true" and "1" count as true, so "TRUE" or "yes" is false; a missing
    // key returns defaultValue.
    return "true" == value || "1" == value;
}

fun ModuleInfo.getIntProperty(key: String, defaultValue: Int): Int {
    val value = getProperty(key) ?: return defaultValue;
    return runCatching {
        // A non-numeric or out-of-range value such as "abc" falls back to defaultValue instead of
        // throwing.
        value.toInt();
    }.getOrNull() ?: defaultValue;
}

fun ModuleInfo.isIgnoreForShownFinish(): Boolean {
    return getBooleanProperty("ignoreFloor", false)
}
