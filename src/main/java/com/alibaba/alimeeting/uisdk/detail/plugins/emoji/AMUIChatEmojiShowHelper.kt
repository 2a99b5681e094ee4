/*
 * Shows recent emoji and permission-request reactions as a short fading stack in a RecyclerView.
 * newEmojiMessage appends an entry to the adapter and posts a delayed handler message carrying the
 * same id, so each entry removes itself after a fixed delay unless newer ones have already pushed
 * it out. show and hide fade the bound list in and out, keeping the running fade-out in
 * hideAnimator so a later show can cancel it. bindRecyclerView must be called before show or hide
 * do anything, and release detaches the list again.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.emoji

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.alimeeting.uisdk.detail.plugins.chat.typeToEmojiRes
import com.alibaba.alimeeting.uisdk.detail.plugins.chat.typeToPermissionDescription
import com.alibaba.alimeeting.uisdk.utils.toPx
import com.alibaba.icbu.app.seller.R
import com.obravex.meeting.api.AMSDKChatMessage

class AMUIChatEmojiShowHelper(context: Context) {

    companion object {
        /**
         * Upper bound of entries kept by the adapter; the alpha table below has one value per
         * slot.
         */
        private const val MAX_SHOW_SIZE = 3
        /**
         * Fifteen seconds, in milliseconds, before a posted removal runs.
         */
        private const val EMOJI_DISMISS_DELAY = 15_000L
        private const val MSG_REMOVE_MSG = 1111
    }

    private var recyclerView: RecyclerView? = null

    private var hideAnimator: ObjectAnimator? = null

    private var emojiAdapter: AMUIEmojiAdapter =
        AMUIEmojiAdapter(
            LayoutInflater.from(context),
            MAX_SHOW_SIZE,
            listOf(1.0f, 0.6f, 0.3f).toTypedArray()
        )

    /**
     * Callbacks run on the looper of the thread that constructs the helper; removal messages carry
     * the entry id as a boxed Long in obj.
     */
    private val mainHandler =
        Handler(Looper.myLooper(), object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                when (msg.what) {
                    MSG_REMOVE_MSG -> {
                        (msg.obj as? Long)?.let {
                            // If the id is already gone, removeEmoji finds nothing and the message
                            // is still consumed.
                            emojiAdapter.removeEmoji(it)
                        }
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
        })

    fun bindRecyclerView(view: RecyclerView) {
        recyclerView = view
        val layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        // stackFromEnd keeps the newest entry, which is appended last, at the bottom of the list.
        layoutManager.stackFromEnd = true
        view.layoutManager = layoutManager
        view.adapter = emojiAdapter
        view.addItemDecoration(
            AMUISpaceItemDecoration(
                8.toPx(view.context
                )
            )
        )
    }

    fun newEmojiMessage(identifier: Int, userName: String?, msg: AMSDKChatMessage) {
        // The timestamp doubles as the entry id that the delayed removal matches.
        val msgId = System.currentTimeMillis()
        emojiAdapter.appendData(AMUIEmojiMessage(identifier, userName, msgId, msg))
        val message = mainHandler.obtainMessage()
        message.obj = msgId
        message.what = MSG_REMOVE_MSG
        mainHandler.sendMessageDelayed(message, EMOJI_DISMISS_DELAY)
    }

    /**
     * Only drops the list reference: show and hide then do nothing, while queued removals still
     * update the adapter.
     */
    fun release() {
        recyclerView = null
    }

    fun show() {
        recyclerView?.apply {
            // The fade only starts when the list is not visible or is fading out, so repeated
            // calls don't restart it.
            val fadingOut = hideAnimator
            // Clearing the field before cancel matters: cancelling fires onAnimationEnd, the
            // identity check there then fails, and the list is not set GONE under the new fade-in.
            hideAnimator = null
            fadingOut?.cancel()
            if (visibility != View.VISIBLE || fadingOut != null) {
                val oa = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
                oa.duration = 500
                visibility = View.VISIBLE
                oa.start()
            }
        }
    }

    fun hide() {
        recyclerView?.apply {
            if (visibility == View.VISIBLE) {
                val oa = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
                oa.addListener(
                    object : AnimatorListenerAdapter() {
                        // Only the animator currently stored in hideAnimator may hide the list;
                        // one that show cancelled, or that a newer hide replaced, ends without
                        // changing visibility.
                        override fun onAnimationEnd(animation: Animator) {
                            // hide the list once the fade-out finishes
                            if (hideAnimator === animation) {
                                hideAnimator = null
                                visibility = View.GONE
                            }
                        }
                    }
                )
                oa.duration = 1000
                hideAnimator = oa
                oa.start()
            }
        }
    }

    class AMUIEmojiAdapter(
        private val inflater: LayoutInflater,
        private val maxShowItems: Int,
        private val alphas: Array<Float>?
    ) : RecyclerView.Adapter<AMUIEmojiViewHolder>() {

        private val emojiData = mutableListOf<AMUIEmojiMessage>()

        /**
         * Keeps at most maxShowItems entries by dropping the oldest first; with 3 stored, a fourth
         * removes index 0 before being added at the end.
         */
        fun appendData(msg: AMUIEmojiMessage) {
            if (emojiData.size >= maxShowItems) {
                emojiData.removeAt(0)
            }
            emojiData.add(msg)
            notifyDataSetChanged()
        }

        /**
         * Removes the first entry with this id; if appendData already pushed that entry out,
         * nothing changes.
         */
        fun removeEmoji(msgId: Long) {
            emojiData.firstOrNull {
                it.msgId == msgId
            }?.let {
                emojiData.remove(it)
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AMUIEmojiViewHolder {
            return AMUIEmojiViewHolder(
                inflater.inflate(R.layout.layout_cloud_meeting_emoji_item, parent, false)
            )
        }

        override fun getItemCount() = emojiData.size

        override fun onBindViewHolder(holder: AMUIEmojiViewHolder, position: Int) {
            // Alpha is picked by distance from the newest entry: with 3 entries, position 2 gets
            // alphas[0] = 1.0 and position 0 gets alphas[2] = 0.3; a null table gives full
            // opacity.
            val reversePosition = emojiData.size - 1 - position
            val msg = emojiData[position]
            holder.bindData(msg, alphas?.get(reversePosition) ?: 1.0f)
        }

    }

    class AMUIEmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(
            msg: AMUIEmojiMessage, alpha: Float
        ) {
            // Permission requests show the sender with a permission description and a fixed icon;
            // other messages show the sender name and the emoji icon, which is hidden when the
            // emoji has no resource.
            if (msg.msg.type == "ask") {
                itemView.findViewById<TextView>(R.id.emojiSender)
                    .text =
                    java.lang.String.format(
                        "%s: %s",
                        msg.userName,
                        msg.msg.identifier.typeToPermissionDescription(itemView.context)
                    )
                itemView.findViewById<ImageView>(R.id.emojiIcon)
                    .visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.emojiIcon)
                    .setImageResource(R.drawable.ic_cloud_meeting_emoji_permission_apply)
            } else {

                itemView.findViewById<TextView>(R.id.emojiSender)
                    .text = msg.userName
                val emojiResId = msg.emoji.typeToEmojiRes()
                if (emojiResId != null) {
                    itemView.findViewById<ImageView>(R.id.emojiIcon)
                        .visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.emojiIcon)
                        .setImageResource(emojiResId)
                } else {
                    itemView.findViewById<ImageView>(R.id.emojiIcon)
                        .visibility = View.GONE
                }
            }

            itemView.alpha = alpha
        }

    }

    class AMUIEmojiMessage(
        val emoji: Int,
        val userName: String?,
        val msgId: Long,
        val msg: AMSDKChatMessage
    )
}
