/*
 * Trampoline opened by a notification tap. It finishes at once, then uses scheduleMain with delay
 * 100 to have AMUISessionManager relaunch the meeting from the top activity, or from this one when
 * there is none.
 */
package com.alibaba.alimeeting.uisdk.keepalive

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.utils.AMUIAppStateManager
import com.alibaba.alimeeting.uisdk.utils.scheduleMain

class AMUINotificationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
        scheduleMain({
            AMUISessionManager.launchMeeting(
                AMUIAppStateManager.instance.topActivity ?: this@AMUINotificationActivity
            )
        }, 100)
    }
}
