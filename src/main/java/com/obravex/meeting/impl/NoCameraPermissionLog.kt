/*
 * Stateless singleton supplying a fixed log line for a camera action dropped without permission.
 */
package com.obravex.meeting.impl

internal object NoCameraPermissionLog : () -> String {
	override fun invoke(): String {
		return "drop camera action, as no camera permission"
	}

}
