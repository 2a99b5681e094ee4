/*
 * Row view that shows a title and a date as yyyy-MM-dd. A tap opens AIDateSelectDialog. Choosing a
 * date stores it in selectDate, refreshes the text and then tells the optional listener.
 */
package com.alibaba.icbu.alisupplier.aialert.ai.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.icbu.alisupplier.aialert.ai.dialog.AIDateSelectDialog
import com.alibaba.icbu.app.seller.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AIDateSelectItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val itemTitle: TextView
    private val itemValue: TextView
    /**
     * Starts at the current moment. Assigning it directly does not update the shown text.
     */
    var selectDate: Date = Date()
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    private var dateChangeListener: DateChangeListener? = null

    init {
        // Inflating with attachToRoot true makes the children part of this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.ai_date_select_item, this, true)
        itemTitle = findViewById(R.id.ai_dialog_date_select_title)
        itemValue = findViewById(R.id.ai_dialog_date_select_value)
        itemTitle.text = "日期选择"
        setOnClickListener {
            val dialog = AIDateSelectDialog(context, object : AIDateSelectDialog.Callback {
                // Cancelling leaves selectDate, the text and the listener untouched.
                override fun onCancel() {}

                override fun onSelect(date: Date) {
                    // Storing and refreshing come before notifying, so the listener sees the view
                    // already updated.
                    selectDate = date
                    updateDateShow()
                    dateChangeListener?.onDateChange(date)
                }
            }, Date())
            dialog.show()
        }
        // Shows the initial value of selectDate as soon as the view is built.
        updateDateShow()
    }

    private fun updateDateShow() {
        itemValue.text = dateFormat.format(selectDate)
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setDateChangeListener(listener: DateChangeListener) {
        dateChangeListener = listener
    }

    interface DateChangeListener {
        fun onDateChange(date: Date)
    }
}
