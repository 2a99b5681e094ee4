/*
 * Attaches a gesture detector to each CommonHybridActivity as it is created and reports every
 * fling on that page to DaiScrollHelper as a scroll start followed by a scroll end. The page name
 * is the activity's hybrid request URL, or an empty string when it has none. The touch listener is
 * removed when the activity is destroyed, and the other lifecycle callbacks do nothing.
 */
package com.alibaba.icbu.alisupplier.dai.helper

import android.alibaba.support.hybird.CommonHybridActivity
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Hybrid 页面手势事件通知
 */
class DaiActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is CommonHybridActivity) {
            val listener = DaiGestureListener(activity.hybridRequestUrl ?: "")
            val gestureDetector = GestureDetector(activity, listener)
            // runCatching swallows any exception thrown by the detector, so gesture tracking
            // cannot break the page's touch handling.
            activity.setHybridUIEventListener { ev ->
                kotlin.runCatching { gestureDetector.onTouchEvent(ev) }
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is CommonHybridActivity) {
            activity.setHybridUIEventListener(null)
        }
    }

    class DaiGestureListener(private val pageName: String) :
        GestureDetector.SimpleOnGestureListener() {
        override fun onFling(
            e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float
        ): Boolean {
            if (e1 != null && e2 != null) {
                // The end point e2 is reported as the scroll start and the down point e1 as the
                // end. So offsetY in endScroll is e1.y - e2.y: e1.y=800 and e2.y=300 give +500,
                // which is reported as "down". An empty actionName makes the event names derive
                // from pageName.
                DaiScrollHelper.startScroll(pageName, "", e2.x.toInt(), e2.y.toInt())
                DaiScrollHelper.endScroll(pageName, "", e1.x.toInt(), e1.y.toInt(), e2.x.toInt(), e2.y.toInt())
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

}
