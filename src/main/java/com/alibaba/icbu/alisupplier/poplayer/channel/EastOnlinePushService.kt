/*
 * Receives data pushed through the Agoo/ACCS channel and decodes the bytes as a JSON object. It
 * reports a receive event tagged with the payload's uuid and type, then passes the object to each
 * handler whose businessType equals that type. The handler list is fixed when the service is
 * created. Parse or handler exceptions are caught and reported as a failed receive together with
 * the dataId.
 */
package com.alibaba.icbu.alisupplier.poplayer.channel

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.poplayer.track.AppMonitorManager
import com.taobao.accs.base.TaoBaseService
import org.android.agoo.accs.AgooService

class EastOnlinePushService : AgooService() {
    /**
     * More than one handler may share a type, and every matching handler gets the payload.
     */
    private val mHandlers: List<IEastPushHandler> = listOf(
        EastOnlineNotificationHandler()
    )

    interface IEastPushHandler {
        fun businessType(): String
        fun onDataReceiver(
            context: Context?,
            serviceId: String?,
            businessObject: Any?,
            dataId: String?,
            jsonObject: JSONObject,
            userId: String?,
            uuid: String?
        )
    }

    override fun onBind(serviceId: String?, errorCode: Int, extra: TaoBaseService.ExtraInfo?) {
        super.onBind(serviceId, errorCode, extra)
    }

    override fun onUnbind(serviceId: String?, errorCode: Int, extra: TaoBaseService.ExtraInfo?) {
        super.onUnbind(serviceId, errorCode, extra)
    }

    override fun onData(
        serviceId: String?,
        userId: String?,
        dataId: String?,
        data: ByteArray?,
        extraInfo: TaoBaseService.ExtraInfo?
    ) {
        super.onData(serviceId, userId, dataId, data, extraInfo)
        // Null data returns before any monitoring event is sent.
        if (data == null) {
            return
        }
        runCatching {
            // String(data) decodes with the platform default charset. If parseObject returns null,
            // nothing is reported and no handler runs.
            JSON.parseObject(String(data))?.let { jsonObject ->
                val type = jsonObject.getString("type")
                val uuid = jsonObject.getString("uuid")
                AppMonitorManager.instance().alarmSuccess(
                    "AccsReceive", mapOf(
                        "uuid" to uuid,
                        "type" to type
                    )
                )
                mHandlers.forEach {
                    // A payload with no "type" gives null, which matches no handler.
                    if (it.businessType() == type) {
                        // businessObject is always null here. The application context is passed
                        // rather than this service.
                        it.onDataReceiver(applicationContext, serviceId, null, dataId, jsonObject, userId, uuid)
                    }
                }
            }
        }.onFailure {
            // The exception message and the dataId, or "" if the dataId is null, go into the
            // failure report.
            AppMonitorManager.instance().alarmFail("AccsReceive", "", it.message, mapOf(
                "dataId" to (dataId ?: "")
            ))
        }
    }
}
