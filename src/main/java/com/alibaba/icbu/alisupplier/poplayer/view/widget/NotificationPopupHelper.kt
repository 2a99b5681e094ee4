/*
 * Shows one in-app notification popup at a time and hides it automatically after the bean's
 * duration. showNotificationPopup runs only on the main thread. It dismisses any current popup and
 * cancels that popup's pending hide, then moves one shared destroy observer onto the new
 * activity's lifecycle. After that it builds and shows the window and schedules the hide job,
 * which later hides whatever window popupWindowRef then points at. showPushNotificationPopup turns
 * a HintNotification into a bean and calls showNotificationPopup on the UI thread.
 * checkNotificationPopupNeeded works apart from the rest: it broadcasts a pop-layer intent when
 * the system would not show a heads-up for a channel.
 */
package com.alibaba.icbu.alisupplier.poplayer.view.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.api.hint.HintEvent
import com.alibaba.icbu.alisupplier.api.hint.HintNotification
import com.alibaba.icbu.alisupplier.config.AppContext
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object NotificationPopupHelper {

    /**
     * Held weakly so a window is not kept alive by this object; scheduleHide and dismissCurrent
     * reach the popup only through this reference.
     */
    @Volatile
    internal var popupWindowRef: WeakReference<NotificationBaseWindow>? = null

    /**
     * Pending auto-hide; dismissCurrent cancels it so an old timer cannot hide a newer popup that
     * replaced the one it was started for.
     */
    @Volatile
    private var hideJob: Job? = null

    /**
     * The lifecycle that currently carries onDestroyObserver, kept so the observer can be detached
     * before attaching to another activity.
     */
    private var observedLifecycleRef: WeakReference<Lifecycle>? = null

    /**
     * One observer shared by all activities: when the observed activity is destroyed, the current
     * popup is hidden and its timer cancelled.
     */
    private val onDestroyObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            dismissCurrent()
        }
    }

    /**
     * A negative delay means no auto-hide. For example, 3000 waits three seconds on the Default
     * dispatcher, then hides on Main. A LifecycleOwner context ties the job to its lifecycleScope;
     * any other context falls back to GlobalScope.
     */
    private fun scheduleHide(context: Context, delayTime: Long) {
        if (delayTime < 0) return

        val owner = context as? LifecycleOwner
        val scope = owner?.lifecycleScope ?: GlobalScope
        hideJob = scope.launch(Dispatchers.Default) {
            delay(delayTime)
            withContext(Dispatchers.Main) {
                popupWindowRef?.get()?.hide()
            }
        }
    }

    /**
     * Asks for an in-app popup when notifications of the given channel would not be shown as heads-up.
     */
    @Throws(UnsupportedEncodingException::class)
    fun checkNotificationPopupNeeded(context: Context?, channelId: String, notification: HintNotification?, event: HintEvent?) {
        // Notification channels exist only from API 26 on, so older devices, like missing
        // arguments, end the check without a broadcast.
        if (context == null || Build.VERSION.SDK_INT < 26 || notification == null || event == null) return

        val manager = NotificationManagerCompat.from(context)
        // An unknown channel id means there is nothing to compare, so the method returns.
        val channelGroup = manager.getNotificationChannel(channelId) ?: return

        // A popup is needed when the app's notifications are off entirely, or when they are on but
        // this channel's importance is below HIGH (for example DEFAULT), where no heads-up
        // appears.
        val isAllBlocked = !manager.areNotificationsEnabled()
        val isMsgBlocked = manager.areNotificationsEnabled() && (channelGroup.importance < NotificationManagerCompat.IMPORTANCE_HIGH)

        if (isAllBlocked || isMsgBlocked) {
            // The event's "bdt" parameter holds a JSON object whose "url" entry is the link;
            // without a url the method returns without broadcasting.
            val bizBundle = event.param?.getString("bdt")
            val bizMap = JSON.parseObject(bizBundle, Map::class.java)
            val linkUrl = bizMap?.get("url")?.toString() ?: return

            val appContext = AppContext.getInstance().context
            // The receiver gets title, content and link as one JSON string under "extra_noti"; the
            // broadcast is sent through the application context.
            val intent = Intent("com.alibaba.icbu.popLayer_push_notification").apply {
                val extra = JSONObject().apply {
                    put("title", notification.title)
                    put("content", notification.content)
                    // UTF-8 URL encoding is where the declared UnsupportedEncodingException would
                    // come from.
                    put("linkUrl", URLEncoder.encode(linkUrl, "utf-8"))
                }
                putExtra("extra_noti", extra.toJSONString())
            }
            appContext.sendBroadcast(intent)
        }
    }

    /**
     * The timer is cancelled before hiding so it cannot fire later; with no popup shown, this only
     * clears the job.
     */
    fun dismissCurrent() {
        hideJob?.cancel()
        hideJob = null
        if (popupWindowRef != null) {
            popupWindowRef?.get()?.hide()
        }
    }

    fun showNotificationPopup(
        activity: Activity?,
        bean: NotificationPopupBean,
        onShow: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null,
        onClick: ((url: String) -> Unit)? = null,
        onManualClose: (() -> Unit)? = null,
        onError: ((error: String) -> Unit)? = null
    ): NotificationBaseWindow? {
        // Returns null without showing anything for a missing or finishing activity, or when
        // called off the main thread.
        if (activity == null || activity.isFinishing) return null
        if (Looper.myLooper() != Looper.getMainLooper()) return null

        // Only one popup may be visible, so the previous one goes first.
        dismissCurrent()
        // The observer is detached from the old lifecycle. An activity that is not a
        // ComponentActivity clears the reference and gets no destroy hook.
        observedLifecycleRef?.get()?.removeObserver(onDestroyObserver)
        val owner = activity as? ComponentActivity
        val lifecycle = owner?.lifecycle
        observedLifecycleRef = lifecycle?.let { WeakReference(it) }
        if (lifecycle != null) {
            // Removing before adding keeps a single registration when the same activity shows
            // popups again.
            lifecycle.removeObserver(onDestroyObserver)
            lifecycle.addObserver(onDestroyObserver)
        }

        val window = buildNotificationWindow(activity, bean, onShow, onDismiss, onClick, onManualClose, onError)
        // The reference is set before show and before scheduling, because the hide job and
        // dismissCurrent read it.
        popupWindowRef = WeakReference(window)
        window.show()
        scheduleHide(activity, bean.duration)
        return window
    }

    fun showPushNotificationPopup(activity: Activity?, notification: HintNotification?) {
        if (activity == null || activity.isFinishing) return
        // When parseBean yields null, nothing is shown.
        val bean = NotificationPopupBean.parseBean(notification) ?: return
        // runOnUiThread runs at once on the main thread and posts otherwise, so
        // showNotificationPopup's looper check passes.
        activity.runOnUiThread {
            showNotificationPopup(activity, bean)
        }
    }
}
