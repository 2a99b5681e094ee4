/*
 * Stateless singleton supplying a fixed log line about sharing through the conference module.
 */
package com.obravex.meeting.impl

internal object ShareInConferenceLog : () -> String {
	override fun invoke(): String {
		return "share with conference module not projector directly"
	}

}
