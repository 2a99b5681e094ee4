package com.alibaba.alimeeting.uisdk.detail.plugins.chat

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Base holder for chat rows, where subclasses fill a row from the current message and the one
 * before it. isSameUser compares the sender UUIDs of those two messages. handleInputText turns
 * HTML text into styled text and replaces each link with a plain color span.
 */
abstract class AMUIChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindData(curMsg: AMUIChatMessageWrapper, preMsg: AMUIChatMessageWrapper?)

    protected fun isSameUser(msg1: AMUIChatMessageWrapper, msg2: AMUIChatMessageWrapper?): Boolean {
        // The comparison ignores letter case. A null preMsg gives false unless the current UUID is
        // also null.
        return msg1.msg.originMemberUUID.equals(msg2?.msg?.originMemberUUID, ignoreCase = true)
    }

    protected fun handleInputText(text: String?): Spanned? {
        // Null or empty text returns null instead of an empty Spanned.
        if(TextUtils.isEmpty(text)){
            return null
        }
        val html =  Html.fromHtml(text)
        val urlSpans = html.getSpans(0, html.length, URLSpan::class.java)
        // The builder copies the parsed text with the same offsets, so span positions read from
        // html still fit ssb.
        val ssb = SpannableStringBuilder(html)

        for (urlSpan in urlSpans) {
            // Removing the URLSpan leaves the link text unclickable; the loop then gives that text
            // a fixed ARGB color.
            ssb.removeSpan(urlSpan)
            val color = -0xffff01
            // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end also takes the color,
            // but text inserted at its start does not.
            ssb.setSpan(ForegroundColorSpan(color), html.getSpanStart(urlSpan), html.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        return ssb

    }

}
