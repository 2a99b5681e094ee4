/*
 * Receives the number of online members after it changes.
 */
package com.obravex.meeting.impl.member

interface OnlineUserChangeListener {
    fun onOnlineUserChanged(size: Int)
}
