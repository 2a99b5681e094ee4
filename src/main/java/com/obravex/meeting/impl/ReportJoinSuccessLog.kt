/*
 * Formats a join-success log line; okHttpVersion.element is read at invoke time, so assignments
 * made after construction appear.
 */
package com.obravex.meeting.impl

import kotlin.jvm.internal.Ref

internal class ReportJoinSuccessLog(private val okHttpVersion: Ref.ObjectRef<String>) : () -> String {

	override fun invoke(): String {
		return "reportJoinSuccess sdkVersion:1.0.1.14 buildId:14117280 okHttpVersion:${okHttpVersion.element}"
	}

}
