/*
 * Mutable state of one traced chain; the no-argument constructor gives typeId -1, empty strings,
 * persistence on and local monitoring off.
 */
package com.taobao.taobao.message.monitor.export

data class FullLinkContext (
    var typeId : Int,
    var traceType : String,
    var subTraceType : String,
    var traceId : String,
    var lastStepId: String,
    var userId : String,
    var needPersistence : Boolean,
    var needLocalMonitor : Boolean
){
    constructor() : this(-1, "", "", "", "", "", true, false)
}
