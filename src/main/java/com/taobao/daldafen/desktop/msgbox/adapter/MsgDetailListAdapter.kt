/*
 * Shows a feed of message-box entries, drawing each either as a plain text card or as an article
 * card with an image, chosen by whether its boxStyleContent JSON has an image key. Pages are
 * appended with addAll, and clearDataList and deleteItem shrink the list; each change is announced
 * to RecyclerView so rows redraw. Binding fills the card and asks the listener per topic for the
 * ignore badge and for tracking. A tap opens a link resolved from openProtocolAction and tells the
 * listener, and a long press hands the item and its position to the listener.
 */
package com.taobao.daldafen.desktop.msgbox.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.loadNetUrl
import com.taobao.daldafen.desktop.mine.v4.tools.schemaStrJump
import com.taobao.daldafen.desktop.msgbox.data.BoxStyleContent
import com.taobao.daldafen.desktop.msgbox.data.MsgListDTO
import com.taobao.daldafen.desktop.msgbox.data.MsgListDTO.MsgBoxMeta
import com.taobao.daldafen.desktop.msgbox.view.MsgArticalVH
import com.taobao.daldafen.desktop.msgbox.view.MsgTextVH
import java.text.DateFormat

class MsgDetailListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * list of data
     */
    private val items = ArrayList<MsgBoxMeta>()

    /**
     * This appends and never replaces. The tab name, or "all" when it is null, is kept for
     * tracking and applies to every row bound afterwards, old or new.
     */
    fun addAll(newItems: MsgListDTO, tab: String?) {
        categoryName = tab ?: "all"
        // add new items to current list
        val startIndex = items.size
        // startIndex is read before adding: with 10 rows and 5 new ones, rows 10 to 14 are
        // announced as inserted.
        items.addAll(newItems.messageList)
        // notify change
        notifyItemRangeInserted(startIndex, items.size - startIndex)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearDataList() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * The index must be valid, since removeAt throws otherwise. The range-changed call rebinds the
     * rows after the removed one, so their click handlers pick up the shifted positions they
     * capture in onBindViewHolder.
     */
    fun deleteItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, items.size)
    }

    enum class MsgType(val value: Int) {
        ItemText(0), ItemArtical(1)
    }

    /**
     * Any failure, such as invalid or missing JSON, falls back to the text card. For example,
     * {"image":[...]} gives 1 and {"content":"hi"} gives 0.
     */
    override fun getItemViewType(position: Int): Int {
        // set view type
        try {
            val boxStyle = items[position].boxStyleContent
            // check if has image
            if (JSON.parseObject(boxStyle).containsKey("image")) {
                return MsgType.ItemArtical.value
            }
        } catch (e: Throwable) {
            // do nothing
        }
        return MsgType.ItemText.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // get real data
        val data = items[position]
        // bind by view holder type
        if (holder is MsgTextVH) {
            if (data.title.isNullOrEmpty()) {
                holder.title.visibility = View.GONE
            } else {
                holder.title.visibility = View.VISIBLE
                holder.title.text = data.title
            }
            // set data
            holder.subTitle.text = data.boxStyleContent
            holder.time.text = DateFormat.getInstance().format(data.gmtModified)
            holder.reddot.visibility = if (data.hasRead) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // set tab
            holder.tabFrom.text = data.cnName
            // set ignore
            holder.ignore.visibility = if (listener?.getSubsribeStateForTopic(data.topic) == false) {
                // The ignore badge shows only when a listener exists and reports the topic as not
                // subscribed; with no listener it stays hidden.
                View.VISIBLE
            } else {
                View.GONE
            }
        } else if (holder is MsgArticalVH) {

            holder.title.text = data.title
            // time, empty without one
            holder.time.text = data.gmtModified?.let { DateFormat.getInstance().format(it) }
            // Any failure here, such as bad JSON or an empty image list, stops the block early.
            // Subtitle and image are cleared first, so the recycled holder's old values never show.
            holder.subTitle.text = ""
            holder.msgImage.visibility = View.INVISIBLE
            try {
                // A null boxStyleContent is turned into an empty string, and the block then leaves
                // the subtitle cleared and the image hidden.
                val content = items[position].boxStyleContent ?: ""
                // parse object
                val article = JSON.parseObject<BoxStyleContent>(content, BoxStyleContent::class.java)
                // set msg
                holder.subTitle.text = article.content
                // image
                val image = article.image[0].imgUrl
                // Only the first image's imgUrl is loaded, and the view becomes visible only after
                // loadNetUrl returns without throwing.
                holder.msgImage.loadNetUrl(image)
                holder.msgImage.visibility = View.VISIBLE
            } catch (e: Throwable) {
                // do nothing
            }
            holder.reddot.visibility = if (data.hasRead) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // set tab
            holder.tabFrom.text = data.cnName
            // set ignore
            holder.ignore.visibility = if (listener?.getSubsribeStateForTopic(data.topic) == false) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // Returning true consumes the long press, so the normal click does not also fire. The
        // position handed over is the one captured at bind time.
        holder.itemView.setOnLongClickListener {
            listener?.onItemLongClick(data, position)
            true
        }
        // The tracked url and the tap target follow the same rule, written twice: bizData.url when
        // it is non-empty, else the url key of bizData.page parsed as JSON, else an empty string.
        // For example, a null url with page {"url":"x"} gives "x".
        holder.itemView.run {
            // isNotice is the listener's answer for the topic as text, or "false" when there is no
            // listener.
            bindTrackInfo(
                "page_msgbox",
                "card",
                "1",
                mapOf(
                    "category" to categoryName,
                    "isNotice" to (listener?.getSubsribeStateForTopic(data.topic)?.toString() ?: "false"),
                    "topic" to data.topic,
                    "title" to data.title,
                    "url" to (data.openProtocolAction?.bizData?.url ?: "").run {
                        if (isEmpty()) {
                            try {
                                JSON.parseObject(data.openProtocolAction?.bizData?.page ?: "").run {
                                    if (containsKey("url")) {
                                        getString("url") ?: ""
                                    } else {
                                        ""
                                    }
                                }
                            } catch (e: Throwable) {
                                ""
                            }
                        } else {
                            this
                        }
                    }
                )
            )
            setOnClickListener {
                val schema = (data.openProtocolAction?.bizData?.url ?: "").run {
                    if (isEmpty()) {
                        try {
                            JSON.parseObject(data.openProtocolAction?.bizData?.page ?: "").run {
                                if (containsKey("url")) {
                                    getString("url") ?: ""
                                } else {
                                    ""
                                }
                            }
                        } catch (e: Throwable) {
                            ""
                        }
                    } else {
                        this
                    }
                }
                // jump
                schema.schemaStrJump()
                // callBack
                listener?.onItemClick(data)
                // set red dot
                if (holder is MsgTextVH) {
                    // Only the view is changed here, because this handler does not set the item's
                    // hasRead. A later bind therefore draws the dot from hasRead again.
                    holder.reddot.visibility = View.GONE
                } else if (holder is MsgArticalVH) {
                    holder.reddot.visibility = View.GONE
                }
                // track
                bindViewOnClick(true)
            }
        }
    }

    /**
     * This matches getItemViewType: type 1 inflates the article card, and every other value,
     * including 0, inflates the text card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // judge view type
        if (viewType == MsgType.ItemArtical.value) {
            holder = MsgArticalVH(
                LayoutInflater.from(parent.context).inflate(R.layout.msg_artical_item, parent, false)
            )
        } else {
            holder = MsgTextVH(
                LayoutInflater.from(parent.context).inflate(R.layout.msg_text_item, parent, false)
            )
        }
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * listener of item change
     */
    private var listener: OnItemChangeListener? = null

    /**
     * set OnItemChangeListener
     */
    fun setOnItemLongClickListener(listener: OnItemChangeListener) {
        this.listener = listener
    }

    /**
     * interface of ChangeListener
     */
    interface OnItemChangeListener {
        fun onItemClick(data: MsgBoxMeta)
        fun onItemLongClick(data: MsgBoxMeta, position: Int)
        fun getSubsribeStateForTopic(topic: String) : Boolean
    }

    /**
     * This stays "all" until the first addAll, and clearDataList does not reset it.
     */
    private var categoryName: String = "all"
}
