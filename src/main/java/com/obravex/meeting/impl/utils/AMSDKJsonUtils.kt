/*
 * Builds one JSONObject from a block, using a fresh AMSDKJsonObjectBuilder.
 */
package com.obravex.meeting.impl.utils

fun json(build: AMSDKJsonObjectBuilder.() -> Unit) = AMSDKJsonObjectBuilder().json(build)
