/*
 * Backs a RecyclerView of numbered items from start to end inclusive, with blank rows on either
 * side. onBindViewHolder fills each row through getPositionText, which maps an adapter position to
 * its number, or to -1 for a blank row. changeRange resets the bounds and redraws every row.
 */
package com.alibaba.icbu.alisupplier.aialert.ai.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.icbu.app.seller.R

class AIDateSelectListAdapter(
    var start: Int,
    var end: Int,
    val itemClickCallback: ItemClickCallback
): RecyclerView.Adapter<AIDateSelectListAdapter.MyHolder>() {

    @SuppressLint("NotifyDataSetChanged")
    fun changeRange(start: Int, end: Int) {
        this.start = start
        this.end = end
        // Redraws every row, because both the item count and each row's number change with the
        // bounds.
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.ai_date_list_item, parent, false)
        return MyHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val text = holder.text
        val positionText = getPositionText(position)
        text.text = if (positionText < 0) "" else positionText.toString()
        text.setOnClickListener {
            // Passes the adapter position, not the number shown, and blank rows report their
            // positions too.
            this.itemClickCallback.onItemClick(position)
        }
    }

    // Two empty padding items before and after the range
    override fun getItemCount(): Int {
        return (end - start + 1) + 4
    }

    class MyHolder(view: View): RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.ai_date_select_text_item)
    }

    fun getPositionText(position: Int): Int {
        // With start=1 and end=31, positions 2 to 32 show 1 to 31, and positions 0, 1, 33 and 34
        // give -1.
        return when(position) {
            in IntRange(2, end - start + 2) -> position - 2 + start
            else -> -1
        }
    }

    interface ItemClickCallback {
        fun onItemClick(position: Int)
    }
}
