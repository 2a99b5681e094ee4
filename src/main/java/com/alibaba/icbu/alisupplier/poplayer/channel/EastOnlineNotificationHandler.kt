/*
 * Shows a popup for push payloads whose type is "notification". It reads the "uiFeatureMap"
 * object, parses it into a NotificationPopupBean and shows it over the top visible activity. The
 * four callbacks passed to NotificationPopupHelper report a render, a click and two kinds of close
 * to both AppMonitorManager and UserTrackManager. Each callback builds its own tracking map from
 * the bean.
 */
package com.alibaba.icbu.alisupplier.poplayer.channel

import android.app.Activity
import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.poplayer.view.widget.NotificationPopupBean
import com.alibaba.icbu.alisupplier.poplayer.view.widget.NotificationPopupHelper
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager
import com.alibaba.poplayer.track.AppMonitorManager
import com.alibaba.poplayer.track.UserTrackManager
import com.alibaba.poplayer.trigger.BaseConfigItem

class EastOnlineNotificationHandler : EastOnlinePushService.IEastPushHandler {
    /**
     * EastOnlinePushService compares this key with the payload's "type" field to pick this
     * handler.
     */
    override fun businessType(): String {
        return "notification"
    }

    override fun onDataReceiver(
        context: Context?,
        serviceId: String?,
        businessObject: Any?,
        dataId: String?,
        jsonObject: JSONObject,
        userId: String?,
        uuid: String?
    ) {
        // The runCatching result is discarded, so a parse error or popup error ends the call
        // without any report.
        runCatching {
            val ownerActivity: Activity? = AppVisibleManager.getInstance().topVisibleActivity
            // The safe cast yields null when the field is missing or not a JSONObject, and then
            // nothing is shown.
            val featureMapJsonObj = jsonObject.get("uiFeatureMap") as? JSONObject?
            featureMapJsonObj?.let {
                // A null uuid is passed on as an empty string.
                val bean = NotificationPopupBean.parseBean(it, uuid ?: "")
                // The popup appears only if an activity is on top, that activity is not finishing,
                // and the bean parsed to non-null.
                if (ownerActivity != null && !ownerActivity.isFinishing && bean != null) {
                    // This first callback records a successful "layerRender" and an "exposure"
                    // action.
                    NotificationPopupHelper.showNotificationPopup(ownerActivity, bean, {
                        val map: Map<String, String?> = getBaseTrackMap(bean)
                        AppMonitorManager.instance().alarmSuccess("layerRender", map)
                        UserTrackManager.instance().trackAction("exposure", ownerActivity.localClassName, getBaseConfig4Track(bean), map)
                    }, {
                        val map: MutableMap<String, String?> = getBaseTrackMap(bean)
                        // The two close callbacks differ only in this reason string, and both
                        // report a failed "layerClick".
                        map["reason"] = "notification close"
                        AppMonitorManager.instance().alarmFail("layerClick", "", "", map)
                        UserTrackManager.instance().trackAction("close", ownerActivity.localClassName, getBaseConfig4Track(bean), map)
                    }, {
                        val map: MutableMap<String, String?> = getBaseTrackMap(bean)
                        // The click callback adds the target url, then records a successful
                        // "layerClick" and a "click" action.
                        map["targetUrl"] = bean.url
                        AppMonitorManager.instance().alarmSuccess("layerClick", map)
                        UserTrackManager.instance().trackAction("click", ownerActivity.localClassName, getBaseConfig4Track(bean), map)
                    }, {
                        val map: MutableMap<String, String?> = getBaseTrackMap(bean)
                        map["reason"] = "manual close"
                        AppMonitorManager.instance().alarmFail("layerClick", "", "", map)
                        UserTrackManager.instance().trackAction("close", ownerActivity.localClassName, getBaseConfig4Track(bean), map)
                    })
                }
            }
        }
    }

    /**
     * Each call returns a new LinkedHashMap, so callbacks can add keys without affecting one
     * another, and insertion order is kept. bean.url fills both "subType" and "url".
     */
    private fun getBaseTrackMap(bean: NotificationPopupBean): MutableMap<String, String?> {
        val map = LinkedHashMap<String, String?>()
        map["type"] = "notification"
        map["subType"] = bean.url
        map["uuid"] = bean.uuid ?: ""
        map["url"] = bean.url
        map["params"] = bean.extra
        return map
    }

    /**
     * Only type and uuid are set on this tracking config.
     */
    private fun getBaseConfig4Track(bean: NotificationPopupBean): BaseConfigItem {
        val item = BaseConfigItem()
        item.type = "notification"
        item.uuid = bean.uuid
        return item
    }
}
