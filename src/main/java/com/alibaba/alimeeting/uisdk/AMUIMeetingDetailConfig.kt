/*
 * Serializable bundle of six meeting detail strings, each defaulting to empty, with data-class
 * equality and copy.
 */
package com.alibaba.alimeeting.uisdk

import java.io.Serializable

data class AMUIMeetingDetailConfig(
    val meetingAppId: String = "",
    val meetingToken: String = "",
    val meetingDomain: String = "",
    val meetingCode: String = "",
    val meetingUUID: String = "",
    val memberUUID: String = ""
) : Serializable
