/*
 * Top-level helpers that forward page lifecycle and custom events to the tracker in
 * AliMeetingUIManager.pageTracker; every helper that forwards does nothing while that tracker is
 * null. Module events use a caller-given module string as the page name. Activity and fragment
 * events resolve a name from the page itself: a self-supplied name where the type offers one,
 * otherwise the runtime simple class name. Event parameters travel as null, a one-entry map or the
 * caller's map unchanged.
 */
package com.alibaba.alimeeting.uisdk.core

import android.app.Activity
import androidx.fragment.app.Fragment
import com.alibaba.alimeeting.uisdk.api.AliMeetingUIManager
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIBaseBottomSheetFragment
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIBaseFragment
import com.alibaba.alimeeting.uisdk.core.skeleton.IAMUINamedPage

fun Fragment.onFragmentCreated() {

}

/**
 * 无界面传参事件
 */
fun onModuleCustomEvent(module:String, event: String, params: HashMap<String, String>? = null) {
    // Unlike the other module helpers, this goes to onCustomEvent, and a null params is passed
    // through as is.
    AliMeetingUIManager.pageTracker?.onCustomEvent(module, event, params)
}

/**
 * 无界面事件
 */
fun onModulePageEvent(module:String, eventName: String) {
    // The module string takes the page-name slot of onPageEvent, with no parameters.
    AliMeetingUIManager.pageTracker?.onPageEvent(module, eventName, null)
}

/**
 * 无界面传参事件
 */
fun onModulePageEvent(module:String, eventName: String, key:String, param: String) {
    AliMeetingUIManager.pageTracker?.onPageEvent(module, eventName, mapOf(Pair(key, param)))
}

/**
 * 无界面传参事件
 */
fun onModulePageEvent(module:String, eventName: String, map: Map<String, String>) {
    AliMeetingUIManager.pageTracker?.onPageEvent(module, eventName, map)
}

/**
 * 无界面事件，模块名为接收者
 */
@JvmName("onModulePageEventOf")
infix fun String.onModulePageEvent(eventName: String) {
    // The JvmName is needed because this extension compiles to the same Java signature (String,
    // String) as the top-level two-argument overload; infix allows writing module
    // onModulePageEvent event.
    onModulePageEvent(this, eventName)
}

/**
 * 无界面传参事件，模块名为接收者
 */
@JvmName("onModulePageEventOf")
fun String.onModulePageEvent(eventName: String, key: String, param: String) {
    // Delegates to the four-argument top-level overload, so the map holds exactly one entry, key
    // to param.
    onModulePageEvent(this, eventName, key, param)
}

fun Fragment.onFragmentStarted() {

}

fun Fragment.onFragmentResume() {

}

fun Fragment.onFragmentPaused() {

}

fun Activity.getActivityName():String{
    // A page that implements IAMUINamedPage overrides the class-name fallback.
    return if(this is IAMUINamedPage){
        this.getPageName()
    }else{
        this.javaClass.simpleName
    }
}

fun Fragment.getFragmentPageName():String{
    // Each of the two base fragment types supplies its own name; any other fragment falls back to
    // its class's simple name.
    return when{
        this is AMUIBaseFragment ->
            this.getFragmentName()
        this is AMUIBaseBottomSheetFragment ->
            this.getFragmentName()
        else -> this.javaClass.simpleName
    }
}

fun Fragment.onFragmentPageStart(){
    // The name is recomputed on every call rather than cached, so start and end report whatever
    // getFragmentPageName returns at that moment.
    AliMeetingUIManager.pageTracker?.onPageStart(this, this.getFragmentPageName())
}
fun Fragment.onFragmentPageEnd(){
    AliMeetingUIManager.pageTracker?.onPageEnd(this, this.getFragmentPageName())
}

fun Fragment.onFragmentPageEvent(eventName: String) {
    AliMeetingUIManager.pageTracker?.onPageEvent(this.getFragmentPageName(), eventName, null)
}

/**
 * Renamed for the JVM because the extension above also compiles to a static method taking
 * (Fragment, String).
 */
@JvmName("onFragmentPageEventFor")
fun onFragmentPageEvent(fragment: Fragment, eventName: String) {
    fragment.onFragmentPageEvent(eventName)
}

/**
 * 有界面有传参事件
 */
fun Fragment.onFragmentPageEvent(eventName: String, param: String) {
    // The single value is always stored under the fixed key "arg", e.g. param "x" becomes {arg=x}.
    AliMeetingUIManager.pageTracker?.onPageEvent(this.getFragmentPageName(), eventName, mapOf(Pair("arg", param)))
}

/**
 * 有界面有传参事件
 */
fun Fragment.onFragmentPageEvent(eventName: String, key:String, param: String) {
    AliMeetingUIManager.pageTracker?.onPageEvent(this.getFragmentPageName(), eventName, mapOf(Pair(key, param)))
}

/**
 * 有界面有传参事件
 */
fun Fragment.onFragmentPageEvent(eventName: String, map: Map<String, String>) {
    AliMeetingUIManager.pageTracker?.onPageEvent(this.getFragmentPageName(), eventName, map)
}

fun Fragment.onFragmentVisibleChange(isVisibleToUser : Boolean){
    // Maps a visibility flag onto the same start/end calls: true reports onPageStart, false
    // reports onPageEnd, both with the fragment's resolved name.
    if(isVisibleToUser){
        AliMeetingUIManager.pageTracker?.onPageStart(this,this.getFragmentPageName())
    }else{
        AliMeetingUIManager.pageTracker?.onPageEnd(this,this.getFragmentPageName())
    }
}

fun Activity.onActivityPageStart() {
    // Activities report start and end with the activity itself as the page object and
    // getActivityName as its name.
    AliMeetingUIManager.pageTracker?.onPageStart(this, this.getActivityName())
}

fun Activity.onActivityPageEnd() {
    AliMeetingUIManager.pageTracker?.onPageEnd(this, this.getActivityName())
}

fun Activity.onActivityPageEvent(eventName: String) {
    AliMeetingUIManager.pageTracker?.onPageEvent(this.getActivityName(), eventName, null)
}

/**
 * JvmName keeps this apart from the extension overload, which compiles to (Activity, String).
 */
@JvmName("onActivityPageEventFor")
fun onActivityPageEvent(activity: Activity, eventName: String) {
    activity.onActivityPageEvent(eventName)
}

/**
 * Activity有传参事件
 */
fun Activity.onActivityPageEvent(eventName: String, param: String) {
    // As with fragments, the lone value is keyed "arg".
    AliMeetingUIManager.pageTracker?.onPageEvent(this.getActivityName(), eventName, mapOf(Pair("arg", param)))
}

/**
 * 有界面有传参事件
 */
fun Activity.onActivityPageEvent(eventName: String, key:String, param: String) {
    AliMeetingUIManager.pageTracker?.onPageEvent(this.getActivityName(), eventName, mapOf(Pair(key, param)))
}

/**
 * 有界面有传参事件
 */
fun Activity.onActivityPageEvent(eventName: String, map: Map<String, String>) {
    // The caller's map is forwarded unchanged, so its keys appear as given.
    AliMeetingUIManager.pageTracker?.onPageEvent(this.getActivityName(), eventName, map)
}
