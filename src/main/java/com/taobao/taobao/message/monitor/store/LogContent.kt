/*
 * Turns monitor logs and full-link steps into the JSON text that the stores keep in their content
 * column, and back again. Writing puts every field under its own name, with nested maps stored as
 * JSON objects. Reading needs the identifying fields through getX, which throws JSONException when
 * a key is absent. The other fields are read leniently through text, map and the optX defaults.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.FullLinkLog
import com.taobao.taobao.message.monitor.model.MonitorLog
import org.json.JSONObject

/**
 * The stores keep each log as one JSON text; this writes and reads it.
 */
internal object LogContent {

    fun toJson(log: MonitorLog): String {
        val json = JSONObject()
        // JSONObject.put with a null value removes the key, so null strings are left out, and
        // text() reads a missing key back as null.
        json.put("uuid", log.uuid)
        json.put("timeStamp", log.timeStamp)
        json.put("bizType", log.bizType)
        json.put("userId", log.userId)
        json.put("bizModule", log.bizModule)
        json.put("bizAction", log.bizAction)
        // bizData becomes a nested object, and map() turns it back into a Map, dropping JSON null
        // values.
        json.put("bizData", JSONObject(log.bizData))
        json.put("deviceId", log.deviceId)
        json.put("appKey", log.appKey)
        json.put("appVersion", log.appVersion)
        json.put("sdkVersion", log.sdkVersion)
        json.put("osVersion", log.osVersion)
        json.put("deviceVersion", log.deviceVersion)
        json.put("login", log.login)
        json.put("network", log.network)
        json.put("monitorEnvType", log.monitorEnvType)
        json.put("mtop", log.mtop)
        json.put("accs", log.accs)
        json.put("foreground", log.foreground)
        json.put("isColored", log.isColored)
        return json.toString()
    }

    fun monitorLog(content: String): MonitorLog {
        val json = JSONObject(content)
        // uuid, timeStamp, bizType and userId must be present or parsing throws; a missing flag
        // reads as false, a missing monitorEnvType as 0 and a missing bizData as an empty map.
        val log = MonitorLog(
            uuid = json.getString("uuid"),
            timeStamp = json.getLong("timeStamp"),
            bizType = json.getInt("bizType"),
            userId = json.getString("userId"),
            bizModule = json.text("bizModule"),
            bizAction = json.text("bizAction"),
            bizData = json.map("bizData") ?: emptyMap(),
            deviceId = json.text("deviceId"),
            appKey = json.text("appKey"),
            appVersion = json.text("appVersion"),
            sdkVersion = json.text("sdkVersion"),
            osVersion = json.text("osVersion"),
            deviceVersion = json.text("deviceVersion"),
            login = json.optBoolean("login"),
            network = json.text("network"),
            monitorEnvType = json.optInt("monitorEnvType"),
            mtop = json.optBoolean("mtop"),
            accs = json.optBoolean("accs"),
            foreground = json.optBoolean("foreground")
        )
        // isColored is not a constructor parameter, so it is set after the log is built.
        log.isColored = json.optBoolean("isColored")
        return log
    }

    fun toJson(log: FullLinkLog): String {
        val json = JSONObject()
        json.put("uuid", log.uuid)
        json.put("typeId", log.typeId)
        json.put("userId", log.userId)
        json.put("traceId", log.traceId)
        json.put("serverId", log.serverId)
        json.put("traceType", log.traceType)
        json.put("subTraceType", log.subTraceType)
        json.put("stepId", log.stepId)
        json.put("parentStepId", log.parentStepId)
        json.put("code", log.code)
        json.put("direction", log.direction)
        json.put("sdkVersion", log.sdkVersion)
        json.put("deviceId", log.deviceId)
        json.put("appKey", log.appKey)
        json.put("appVersion", log.appVersion)
        json.put("timeStamp", log.timeStamp)
        // ext and tileExt are written only when non-null, and map() reads an absent key back as
        // null, so a null survives the round trip.
        log.ext?.let { json.put("ext", JSONObject(it)) }
        log.tileExt?.let { json.put("tileExt", JSONObject(it)) }
        json.put("isColored", log.isColored)
        json.put("timeDelay", log.timeDelay)
        return json.toString()
    }

    fun fullLinkLog(content: String): FullLinkLog {
        val json = JSONObject(content)
        // traceType, subTraceType, stepId, parentStepId and code are read with getString, so they
        // must be non-null when written, because put leaves a null out and the read then throws.
        val log = FullLinkLog(
            uuid = json.getString("uuid"),
            typeId = json.getInt("typeId"),
            userId = json.getString("userId"),
            traceId = json.getString("traceId"),
            serverId = json.text("serverId"),
            traceType = json.getString("traceType"),
            subTraceType = json.getString("subTraceType"),
            stepId = json.getString("stepId"),
            parentStepId = json.getString("parentStepId"),
            code = json.getString("code"),
            direction = json.optInt("direction"),
            sdkVersion = json.text("sdkVersion"),
            deviceId = json.text("deviceId"),
            appKey = json.text("appKey"),
            appVersion = json.text("appVersion"),
            timeStamp = json.getLong("timeStamp"),
            ext = json.map("ext"),
            tileExt = json.map("tileExt")
        )
        log.isColored = json.optBoolean("isColored")
        // Text written without timeDelay reads as -1.
        log.timeDelay = json.optLong("timeDelay", -1)
        return log
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so either one gives null.
     */
    private fun JSONObject.text(key: String): String? = if (isNull(key)) null else getString(key)

    /**
     * Returns null when the key is missing or is not an object; nested objects, arrays and numbers
     * stay as the parser's JSONObject, JSONArray and number types.
     */
    private fun JSONObject.map(key: String): Map<String, Any>? {
        val obj = optJSONObject(key) ?: return null
        val map = HashMap<String, Any>()
        for (name in obj.keys()) {
            val value = obj.get(name)
            if (value != JSONObject.NULL) {
                map[name] = value
            }
        }
        return map
    }
}
