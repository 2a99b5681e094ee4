/*
 * Builds string maps that describe DAI strategy events and reports them either as UT tracking
 * events on page DAI_PAGE or as AppMonitor success and failure alarms under DAI_MODULE and
 * DAI_POINT. Callers first build a map with generateMonitorArgs and then pass that same map to
 * commitUTEvent and/or one of the submitDp methods. The alarm methods send the map serialized as a
 * JSON string.
 */
package com.alibaba.icbu.alisupplier.dai.monitor

import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.track.base.BusinessTrackInterface
import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.dai.strategy.DaiStrategy
import com.alibaba.mtl.appmonitor.AppMonitor

class DaiMonitor {

    companion object {

        const val EVENT_REGISTER_ACTION = "action"
        const val EVENT_REGISTER_SUC = "registersuc"
        const val EVENT_REGISTER_FAIL = "registerfail"
        const val EVENT_REGISTER_TRIGGERED = "triggered"
        const val EVENT_REGISTER_MATCHED = "matched"
        const val EVENT_REGISTER_MATCH_FAIL = "matchfail"

        const val DAI_PAGE = "page_eastdai"
        const val DAI_POINT = "EastDai"
        const val DAI_MODULE = "AS_DAI"


        /**
         * Fills the map in a fixed order: uuid, event, errMsg, then extra, so any extra entry with
         * key "uuid", "event" or "errMsg" overwrites the value put before it.
         */
        fun generateMonitorArgs(
            strategy: DaiStrategy?,
            uuid: String? = null,
            event: String? = null,
            errMsg: String? = null,
            extra: Map<String, String>? = null
        ): HashMap<String, String> {
            val args = HashMap<String, String>()
            args.apply {
                // the strategy's uuid wins over the given one
                put("uuid", if (strategy != null) { strategy.uuid ?: uuid } else {
                    uuid
                } ?: "")
                event?.let { put("event", it) }
                errMsg?.let { put("errMsg", it) }
                extra?.let {
                    putAll(it)
                }
            }
            return args
        }

        fun commitUTEvent(args: HashMap<String, String>, event: String? = null) {
            // An explicit event argument wins over the map's "event" entry; with neither, the
            // event name is empty.
            val e = event ?: args["event"] ?: ""
            BusinessTrackInterface.getInstance()
                .onResponseEvent(UTPageTrackInfo(DAI_PAGE), e, args)
        }

        fun submitDpFail(args: HashMap<String, String>, errCode: String, errMsg: String){
            // The whole args map goes in as the alarm's argument string, in JSON form.
            AppMonitor.Alarm.commitFail(DAI_MODULE, DAI_POINT, JSON.toJSONString(args), errCode, errMsg)
        }

        fun submitDpSuccess(args: HashMap<String, String>){
            AppMonitor.Alarm.commitSuccess(DAI_MODULE, DAI_POINT, JSON.toJSONString(args))
        }
    }
}
