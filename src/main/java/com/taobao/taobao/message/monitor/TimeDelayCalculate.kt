package com.taobao.taobao.message.monitor

import com.taobao.taobao.message.monitor.model.FullLinkLog

/**
 * Sets a step's delay: the time since its parent step in the same trace.
 */
class TimeDelayCalculate {

    /**
     * @param fullLinkLog the new step
     * @param relateFullLinkLogs earlier steps of the same trace
     */
    fun calculate(fullLinkLog: FullLinkLog, relateFullLinkLogs: List<FullLinkLog>) {
        if (fullLinkLog.parentStepId == FIRST_STEP_PARENT) {
            fullLinkLog.timeDelay = 0
            return
        }
        val parent = relateFullLinkLogs.lastOrNull {
            it.uuid != fullLinkLog.uuid && it.stepId == fullLinkLog.parentStepId
        } ?: return
        fullLinkLog.timeDelay = fullLinkLog.timeStamp - parent.timeStamp
    }

    companion object {
        /** The parent step id that a first step reports. */
        private const val FIRST_STEP_PARENT = "-1"
    }
}
