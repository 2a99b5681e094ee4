/*
 * Bridges UT tracker callbacks to two behavior consumers. Page appear, rename and event-2001 sends
 * restart DaiComputeEngine's page expose task by calling removePageExposeTask before
 * addPageExposeTask, so the old page's task is dropped first; page disappear only removes it. Page
 * appear and disappear also report enter and leave through the BehaviR protocol. sendEvent
 * forwards only the event ids in attentionEventIds, and only when both BehaviX memory switches are
 * on, to UserActionTrack as a custom action once NodeFilter lets it through.
 */
package com.alibaba.icbu.alisupplier.dai

import com.alibaba.analytics.core.model.LogField
import com.alibaba.icbu.alisupplier.dai.engine.DaiComputeEngine
import com.alibaba.icbu.alisupplier.dai.helper.DaiStateHelper
import com.taobao.android.behavir.AliBehaviRProtocolFetcher
import com.taobao.android.behavix.UserActionTrack
import com.taobao.android.behavix.UserActionUtils
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch
import com.taobao.android.behavix.datacollector.NodeFilter
import com.taobao.android.behavix.internal.Util
import com.taobao.android.behavix.utcollect.MatchModel
import com.ut.mini.UTTracker
import com.ut.mini.module.trackerlistener.UTTrackerListener

class DaiUTTrackListener: UTTrackerListener() {

    private val TAG = DaiUTTrackListener::class.java.simpleName

    /**
     * Returned to the tracker as the event ids this listener wants in sendEvent, and checked again
     * inside sendEvent, so an id added here is both requested and forwarded.
     */
    private val attentionEventIds = intArrayOf(
        2901
    )

    override fun getAttentionEventIdsForSendEvent(): IntArray = attentionEventIds

    override fun trackerListenerName(): String = "DaiUTTrackListener"

    override fun pageAppear(utTracker: UTTracker, aPageObject: Any?, aCustomPageName: String?, aIsDonotSkipFlag: Boolean) {
        // 触发上报
        val properties = utTracker.getPageProperties(aPageObject)
        // The custom page name fills both name arguments; null page properties become an empty
        // string.
        AliBehaviRProtocolFetcher.fetchBehaviRProtocol().commitEnter(aCustomPageName, aCustomPageName, aPageObject,properties?.toString() ?: "")

        if(DaiStateHelper.isDaiUTAvailable()){
            DaiComputeEngine.removePageExposeTask()
            // The url comes from the properties' "url" entry and may be null.
            DaiComputeEngine.addPageExposeTask(aCustomPageName,properties?.get("url"))
        }
        super.pageAppear(utTracker, aPageObject, aCustomPageName, aIsDonotSkipFlag)
    }

    override fun pageDisAppearEnd(
        utTracker: UTTracker?,
        aPageObject: Any?,
        logMap: Map<String, String>
    ) {
        val pageName: String? = logMap.get(LogField.PAGE.toString())
        val args1: String? = logMap.get(LogField.ARG1.toString())

        AliBehaviRProtocolFetcher.fetchBehaviRProtocol().commitLeave(pageName,args1, aPageObject,logMap.toString())
        //页面销毁，停止曝光监控
        DaiComputeEngine.removePageExposeTask()
        super.pageDisAppearEnd(utTracker, aPageObject, logMap)
    }

    override fun send(utTracker: UTTracker?, aLogMap: Map<String, String>?) {
        super.send(utTracker, aLogMap)
        // Only a 2001 event with a non-blank ARG3 restarts the task. For example, EVENTID "2001",
        // ARG3 "x" and PAGE "Home" restart it for Home, while an empty ARG3 or a blank PAGE leaves
        // it untouched.
        if(DaiStateHelper.isDaiUTAvailable() && aLogMap?.get("EVENTID") == "2001" && aLogMap["ARG3"]?.isNotBlank() == true){
            val page = aLogMap["PAGE"]
            if(!page.isNullOrBlank()){
                DaiComputeEngine.removePageExposeTask()
                DaiComputeEngine.addPageExposeTask(page)
            }
        }
    }

    override fun sendEvent(logMap: Map<String, String>) {
        super.sendEvent(logMap)
        // Any exception thrown while forwarding is swallowed here, after super.sendEvent has
        // already run.
        runCatching {
            if (BehaviXSwitch.MemorySwitch.enableUTListener && BehaviXSwitch.MemorySwitch.enableAllData) {
                // The return inside the inline lambda leaves sendEvent. A missing id or one like
                // "abc" stops here, while "2901" parses and passes.
                val eventIdStr = logMap[LogField.EVENTID.toString()]?:return
                val eventId = eventIdStr.toIntOrNull() ?: return
                if (attentionEventIds.contains(eventId)) {
                    val pageName: String? = logMap.get(LogField.PAGE.toString())
                    val args1: String? = logMap.get(LogField.ARG1.toString())
                    val args2: String? = logMap.get(LogField.ARG2.toString())
                    val args3: String? = logMap.get(LogField.ARG3.toString())
                    val matchModel = createAllDataMatchModel(pageName, eventId, args1, args2, args3, logMap)

                    if (!(NodeFilter.shouldFilter(matchModel))) {
                        val allArgs = getAllArgs(logMap, matchModel)
                        if (allArgs != null) {
                            // The spread args are the raw ARGS value, the model's exceptArgs
                            // joined as key=value pairs separated by commas, and two fixed source
                            // markers.
                            UserActionTrack.commitCustom(pageName, args1, null, *allArgs)
                        } else {
                            UserActionTrack.commitCustom(pageName, args1, null, null)
                        }
                    }
                }
            }
        }
    }

    override fun updatePageName(utTracker: UTTracker?, aPageObject: Any?, aPageName: String?) {
        super.updatePageName(utTracker, aPageObject, aPageName)
        if(DaiStateHelper.isDaiUTAvailable()){
            DaiComputeEngine.removePageExposeTask()
            // A renamed page restarts the task under its new name, without a url.
            DaiComputeEngine.addPageExposeTask(aPageName)
        }
    }

    private fun createAllDataMatchModel(page: String?, eventId: Int, arg1: String?, arg2: String?, arg3: String?, logMap: Map<String, String>): MatchModel {
        val matchModel = MatchModel()
        matchModel.source = "ut"
        matchModel.isFromUT = true
        matchModel.scene = page
        matchModel.actionType = Util.covertUTEventToActionType(eventId.toString())
        matchModel.actionName = arg1
        matchModel.arg2 = arg2
        matchModel.arg3 = arg3
        // Copied so the model holds its own map rather than the caller's.
        matchModel.aPluginLogMap = logMap.let { HashMap(it) }
        return matchModel
    }

    /**
     * Yields null when either the log map or the model is null.
     */
    private fun getAllArgs(aLogMap: Map<String,String>?,matchModel: MatchModel?): Array<String?>? {
        return aLogMap?.let {
            matchModel?.let {
                        arrayOf(
                            aLogMap[LogField.ARGS.toString()],
                            UserActionUtils.map2String(matchModel.exceptArgs, "=", ","),
                            "bizArgsFrom=UTPlugin",
                            "BXUtListener=true"
                        )
                    }
                }
            }

}
