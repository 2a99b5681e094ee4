/*
 * Runs the meeting chat screen: a message list, an input box, a send button and a "new message"
 * button. onCreate wires the views and observes meeting-finish and permission events. It then
 * resolves chat permission, either directly from AMUIConfigCenter or from the host manager
 * callback. updateMeetingChatPermission registers this activity as the message listener. On the
 * first call it also loads the stored messages once the main queue is idle. Incoming messages
 * arrive through onMessageAdded. AMUIKeyBoardMonitor reports keyboard changes so the list can
 * scroll to its end. onDestroy clears both listeners.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.chat

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.alimeeting.uisdk.core.AMUISessionManager
import com.alibaba.alimeeting.uisdk.core.onActivityPageEvent
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIMeetingBaseActivity
import com.alibaba.alimeeting.uisdk.detail.utils.AMUIConfigCenter
import com.alibaba.alimeeting.uisdk.event.AMUIEventManager
import com.alibaba.alimeeting.uisdk.event.AMUIMeetingFinishEvent
import com.alibaba.alimeeting.uisdk.widget.AMUIStandardTitleBar
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKChatMessage
import com.obravex.meeting.api.host.AMSDKMeetingPermission
import com.obravex.meeting.api.host.AMSDKMeetingPermissionCallBack

class AMUIMeetingChatActivity : AMUIMeetingBaseActivity(), AMUIKeyBoardStatusObserver,
    IAMUIMessageAddedListener {
    override fun getPageName() = "Page_MeetingChat"

    private val chatAdapter: AMUIChatViewAdapter by lazy {
        AMUIChatViewAdapter(LayoutInflater.from(this@AMUIMeetingChatActivity))
    }
    /**
     * Kept as a field so onMessageAdded can ask for the last visible position.
     */
    private val listLayoutManager = LinearLayoutManager(this@AMUIMeetingChatActivity, RecyclerView.VERTICAL, false)
    private var keyboardMonitor: AMUIKeyBoardMonitor? = null
    /**
     * Read once, at the first send; it is empty when there is no session manager or publisher.
     */
    private val publisherName: String by lazy {
        AMUISessionManager.curManager?.publisherClient?.name ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud_meeting_chat)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        findViewById<AMUIStandardTitleBar>(R.id.titleBar).setOnActionListener(object :
            AMUIStandardTitleBar.OnActionListener {
            override fun onActionClicked(v: View?, action: Int) {
                when (action) {
                    // Action codes 1 and 4 both leave the page; other codes are ignored.
                    1, 4 -> onBackPressed()
                }
            }
        })
        val contentView: View = window.decorView
        // The monitor registers itself on the decor view's global layout events when it is
        // constructed.
        keyboardMonitor = AMUIKeyBoardMonitor(contentView).apply {
            statusObserver = this@AMUIMeetingChatActivity
        }
        AMUIEventManager.instance()?.meetingFinishEvent()?.observe(this, meetingFinishReceiver)
        AMUIEventManager.instance()?.meetingPermission
            ?.observe(this, meetingPermissionReceiver)

        findViewById<RecyclerView>(R.id.chatList).apply {
            layoutManager = listLayoutManager
            adapter = chatAdapter
        }
        findViewById<RecyclerView>(R.id.chatList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list is at its end, so the new-message
                // prompt is no longer needed.
                if (!recyclerView.canScrollVertically(1)) {
                    findViewById<Button>(R.id.btnNewMessage).visibility = View.GONE
                }
            }
        })
        findViewById<EditText>(R.id.editMessage).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The send button is enabled only while the input is non-empty; the click handler
                // repeats the check.
                findViewById<TextView>(R.id.btnSendMessage).isEnabled = !TextUtils.isEmpty(s)
            }
        })
        findViewById<TextView>(R.id.btnSendMessage).setOnClickListener {
            val msgText = findViewById<EditText>(R.id.editMessage).text.toString()
            if (TextUtils.isEmpty(msgText)) {
                return@setOnClickListener
            }

            val msg = AMSDKChatMessage().apply {
                text = msgText
                timestamp = System.currentTimeMillis()
                type = "plainText"
            }
            // The send has no callback, so the message is also handed to AMUIChatMsgManager
            // whether or not the send succeeds. It is wrapped with the flag true and
            // publisherName.
            AMUISessionManager.curManager?.sendChatMessage(msg, null)
            val wrapper = AMUIChatMessageWrapper(msg, true, publisherName)
            AMUIChatMsgManager.instance()?.onChatMessage(wrapper)
            findViewById<EditText>(R.id.editMessage).setText("")
            moveToBottom()

            onActivityPageEvent(this@AMUIMeetingChatActivity, "SendChat")
        }
        findViewById<Button>(R.id.btnNewMessage).setOnClickListener {
            moveToBottom()
        }

        // This early return skips the permission request and the rest of onCreate.
        if (AMUIConfigCenter.checkCouldChatDirectly()) {
            updateMeetingChatPermission(true, true)
            return
        }
        // On success, permission.chat decides. On failure, input is disabled. If the call chain
        // yields null, for example when there is no session or host manager, the elvis branch also
        // disables input.
        AMUISessionManager.curManager?.hostManager?.getMeetingPermission(object : AMSDKMeetingPermissionCallBack {
            override fun onSuccess(permission: AMSDKMeetingPermission) {
                updateMeetingChatPermission(permission.chat, true)
            }

            override fun onFailed(code: String, errMsg: String?) {
                updateMeetingChatPermission(false, true)
            }
        }) ?: updateMeetingChatPermission(false, true)

    }

    /**
     * isInit is true only for the calls made from onCreate. Permission events pass false, so the
     * list is not reloaded then.
     */
    private fun updateMeetingChatPermission(isEnable: Boolean, isInit: Boolean) {
        findViewById<EditText>(R.id.editMessage).isEnabled = isEnable
        val msgManager = AMUIChatMsgManager.instance()
        msgManager?.setMessageListener(this)
        if (isInit) {
            // Returning false removes the idle handler after one run. The full message list is
            // loaded once the main queue goes idle, and then the list scrolls to its end.
            Looper.myQueue().addIdleHandler {
                msgManager?.let { manager ->
                    chatAdapter.setData(manager.getChatMessages())
                }
                moveToBottom()
                false
            }
        }

        if (isEnable) {
            findViewById<TextView>(R.id.btnSendMessage).visibility = View.VISIBLE
            findViewById<EditText>(R.id.editMessage).setHint(R.string.meeting_chat_input_tips)
        } else {
            findViewById<TextView>(R.id.btnSendMessage).visibility = View.GONE
            // Denying permission also closes any open keyboard.
            hideKeyboard(this@AMUIMeetingChatActivity, findViewById<EditText>(R.id.editMessage))
            findViewById<EditText>(R.id.editMessage).setHint(
                R.string.cloud_meeting_chat_tips_permission_denied
            )
        }
    }

    override fun onKeyboardStatusChanged(show: Boolean) {
        if (show) {
            moveToBottom()
        }
    }

    private fun moveToBottom() {
        findViewById<Button>(R.id.btnNewMessage).visibility = View.GONE
        // Lists of 0 or 1 items are not scrolled. With 5 items, position 4 is the target.
        val position = chatAdapter.itemCount - 1
        if (position > 0) {
            findViewById<RecyclerView>(R.id.chatList).smoothScrollToPosition(position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears both callbacks so that neither the message manager nor the keyboard monitor calls
        // into a destroyed activity.
        AMUIChatMsgManager.instance()?.setMessageListener(null)
        keyboardMonitor?.statusObserver = null
    }

    override fun onMessageAdded(msgWrapper: AMUIChatMessageWrapper) {
        chatAdapter.appendData(msgWrapper)
        // For example, after appending, itemCount is 10. A last visible position of 7 is below 8,
        // so the user has scrolled up and the button is shown. At position 8 or 9, the button
        // stays invisible.
        if (listLayoutManager.findLastVisibleItemPosition() < chatAdapter.itemCount - 2) {
            findViewById<Button>(R.id.btnNewMessage).visibility = View.VISIBLE
        } else {
            findViewById<Button>(R.id.btnNewMessage).visibility = View.INVISIBLE
        }
    }

    // Detects the soft keyboard showing or hiding from changes of the visible window height.
    private class AMUIKeyBoardMonitor(val rootView: View) :
        ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Set by the activity and cleared in its onDestroy; when it is null, changes are detected
         * but not reported.
         */
        internal var statusObserver: AMUIKeyBoardStatusObserver? = null
        private var rect: Rect = Rect()
        /**
         * Zero means no baseline yet. The first layout only records the visible height.
         */
        private var rootViewVisibleHeight = 0
        init {
            rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        }
        override fun onGlobalLayout() {
            rootView.getWindowVisibleDisplayFrame(rect)
            val visibleHeight: Int = rect.height()
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight
                return
            }
            if (rootViewVisibleHeight == visibleHeight) {
                return
            }

            // The visible height must change by more than 200 px to count as a keyboard change.
            // For example, 2000 to 1200 reports shown, and 1200 to 2000 reports hidden. Smaller
            // changes leave the baseline unchanged.
            if (rootViewVisibleHeight - visibleHeight > 200) {
                rootViewVisibleHeight = visibleHeight
                statusObserver?.onKeyboardStatusChanged(true)
                return
            }
            if (visibleHeight - rootViewVisibleHeight > 200) {
                rootViewVisibleHeight = visibleHeight
                statusObserver?.onKeyboardStatusChanged(false)
                return
            }
        }

    }

    /**
     * Closes the chat page when the meeting-finish event is posted.
     */
    private val meetingFinishReceiver = Observer<AMUIMeetingFinishEvent> {
        finish()
    }
    /**
     * Null values are skipped. Other updates change the input state without reloading the list.
     */
    private var meetingPermissionReceiver= Observer<AMSDKMeetingPermission> { permission ->
        permission ?: return@Observer
        updateMeetingChatPermission(permission.chat, false)
    }
    companion object{
        /**
         * Hides the soft keyboard for the window that holds the given view, using no extra flags.
         */
        private fun hideKeyboard(activity: Context, view: View) {
            val im = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
