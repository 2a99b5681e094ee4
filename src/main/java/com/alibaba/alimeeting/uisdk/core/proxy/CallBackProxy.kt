package com.alibaba.alimeeting.uisdk.core.proxy

import android.content.Intent
import androidx.fragment.app.FragmentActivity

/**
 * Starts an activity for a result on behalf of code that has no fragment or activity of its own,
 * and hands the result to a callback.
 */
interface CallBackProxy {

    fun activityForResult(
        activity: FragmentActivity,
        callBack: ActivityCallBack?,
        intent: Intent?,
        requestCode: Int
    )

    interface ActivityCallBack {
        /**
         * Returns true when the result was handled.
         */
        fun onActivityResult(proxy: CallBackProxy?, requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }
}
