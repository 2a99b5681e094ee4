package com.alibaba.icbu.alisupplier.mtopfly

/**
 * What the app lends MtopFly: a place on disk for its data, the getters of request parameters
 * that only the app knows, the config updates and the tracking of events.
 */
interface IMtopFlyBridge {

    fun readDataFromDisk(): String

    fun saveDataToDisk(dataJson: String)

    val customParamGetterMap: Map<String, ICustomParamGetter>

    /**
     * MtopFly hands its listener over once, at setup; the app calls it with every config change.
     */
    fun setConfigListener(configUpdateListener: MtopFly.ConfigListener)

    fun track2901Point(pageName: String, eventId: String, args: Map<String, String>)
}
