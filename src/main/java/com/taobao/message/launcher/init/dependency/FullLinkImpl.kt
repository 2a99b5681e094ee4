/*
 * Forwards full-link trace points from the message SDK to the configured monitor adapter. Each
 * commit method copies a point's fields into a FullLinkParam and submits it. Message, conversation
 * and login points whose code is not "1000" are also reported as errors, tagged with a module
 * derived from the type id. The account user id, looked up once at construction, fills in a
 * missing user id on message, relation and conversation points and always goes on error reports. A
 * null point is only logged.
 */
package com.taobao.message.launcher.init.dependency

import android.text.TextUtils

import com.taobao.message.account.AccountContainer
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.provider.FullLinkParam
import com.taobao.message.kit.provider.MonitorErrorParam
import com.taobao.message.kit.util.MessageLog
import com.taobao.messagesdkwrapper.messagesdk.host.IFullLink
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkConvPoint
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkLoginPoint
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkMsgPoint
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint

class FullLinkImpl(identifier:String) : IFullLink {

    /**
     * Resolved once when the object is built, so a later account change is not seen; null when no
     * account matches the identifier.
     */
    private val userId: String? = AccountContainer.getInstance().getAccount(identifier)?.userId?.toString()

    override fun commitFullLinkMsgData(data: FullLinkMsgPoint?) {
        if (null != data) {
            // Holds only the extras that are present, so a point with neither infos nor index
            // yields an empty map.
            val map = mutableMapOf<String, Any>()
            data.infos?.let {
                map.put("infos", it)
            }
            data.index?.let {
                map.put("index", it)
            }
            // The point's own user id wins; the account user id is used only when the point has
            // none.
            val param = FullLinkParam.Builder(data.typeId, data.tcid, data.tctp, data.stctp, data.stepId, data.parent, data.code, data.direction)
                .userId(data.usrId ?: userId).serverId(data.srvid).deviceId(data.deviceId)
                .appKey(data.appKey).appVersion(data.appVersion).sdkVersion(data.sdkVersion)
                .ext(data.ext).tileExt(map).needLocalMonitor(true).build()
            // With no monitor adapter configured, the point is dropped without any log.
            ConfigManager.getInstance().getMonitorAdapter()?.fullLink(param)

            // "1000" counts as success; any other code, including null, also triggers an error
            // report.
            if (!TextUtils.equals(data.code, "1000")){
                // The whole point's string form serves as the error detail, and the trace id links
                // the report to the full-link record.
                val errorParam = MonitorErrorParam.Builder(getModule(data.typeId),data.stepId,data.code,data.toString())
                    .traceId(data.tcid)
                    .userId(userId)
                    .build()
                ConfigManager.getInstance().getMonitorAdapter()?.monitorError(errorParam)
            }

        }else{
            MessageLog.e("FullLinkImpl","commitFullLinkMsgData is null")
        }
    }

    override fun commitFullLinkRelationData(data: FullLinkRelationPoint?) {
        if (null != data) {
            // Relation points always send "-2" in place of a tctp, and they carry no tile extras
            // and never produce error reports.
            val param = FullLinkParam.Builder(data.typeId, data.tcid, "-2", data.stctp, data.stepId, data.parent, data.code, data.direction)
                .userId(data.usrId ?: userId).serverId(data.srvid).deviceId(data.deviceId)
                .appKey(data.appKey).appVersion(data.appVersion).sdkVersion(data.sdkVersion)
                .ext(data.ext).needLocalMonitor(true).build()
            ConfigManager.getInstance().getMonitorAdapter()?.fullLink(param)
        }else{
            MessageLog.e("FullLinkImpl","commitFullLinkRelationData data is null")
        }
    }

    override fun commitFullLinkConvData(data: FullLinkConvPoint?) {
        if (null != data) {
            val map = mutableMapOf<String, Any>()
            data.infos?.let {
                map.put("infos", it)
            }
            val param = FullLinkParam.Builder(data.typeId, data.tcid, data.tctp, data.stctp, data.stepId, data.parent, data.code, data.direction)
                .userId(data.usrId ?: userId).serverId(data.srvid).deviceId(data.deviceId)
                .appKey(data.appKey).appVersion(data.appVersion).sdkVersion(data.sdkVersion)
                .ext(data.ext).tileExt(map).needLocalMonitor(true).build()
            ConfigManager.getInstance().getMonitorAdapter()?.fullLink(param)

            if (!TextUtils.equals(data.code, "1000")){
                val errorParam = MonitorErrorParam.Builder(getModule(data.typeId),data.stepId,data.code,data.toString())
                    .traceId(data.tcid)
                    .userId(userId)
                    .build()
                ConfigManager.getInstance().getMonitorAdapter()?.monitorError(errorParam)
            }

        }else{
            MessageLog.e("FullLinkImpl","commitFullLinkConvData data is null")
        }
    }

    override fun commitFullLinkLoginData(data: FullLinkLoginPoint?) {
        if (null != data) {
            val map = mutableMapOf<String, Any>()
            data.infos?.let {
                map.put("infos", it)
            }
            // Unlike the other points, the login point's user id is passed as is, with no fallback
            // to the account user id.
            val param = FullLinkParam.Builder(data.typeId, data.tcid, data.tctp, data.stctp, data.stepId, data.parent, data.code, data.direction)
                .userId(data.usrId).serverId(data.srvid).deviceId(data.deviceId)
                .appKey(data.appKey).appVersion(data.appVersion).sdkVersion(data.sdkVersion)
                .ext(data.ext).tileExt(map).needLocalMonitor(true).build()
            ConfigManager.getInstance().getMonitorAdapter()?.fullLink(param)

            if (!TextUtils.equals(data.code, "1000")){
                val errorParam = MonitorErrorParam.Builder(getModule(data.typeId),data.stepId,data.code,data.toString())
                    .traceId(data.tcid)
                    .userId(userId)
                    .build()
                ConfigManager.getInstance().getMonitorAdapter()?.monitorError(errorParam)
            }

        }else{
            MessageLog.e("FullLinkImpl","commitFullLinkLoginData data is null")
        }
    }

    /**
     * Type id 4 maps to "AMP"; any other value, such as 1 or 0, maps to "BC".
     */
    private fun getModule(typeId: Int) = if (typeId == 4) "AMP" else "BC"
}
