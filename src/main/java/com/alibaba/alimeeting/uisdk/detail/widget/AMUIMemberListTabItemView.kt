/*
 * A tab header for a member list, built from an inflated layout that holds a title, a selection
 * bar and a "new" badge. The selection state lives only in the selection bar's visibility:
 * setItemSelect writes it and isItemSelected reads it back. Selecting a tab also clears its badge,
 * so showNewFlag(true) has to be called again after selection if the badge should return.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.alibaba.alimeeting.uisdk.utils.toPx
import com.alibaba.icbu.app.seller.R

class AMUIMemberListTabItemView : RelativeLayout {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_cloud_meeting_member_list_tab_item, this, true)
        val padding = 16.toPx(context)
        setPadding(padding, 0, padding, 0)
        // The height change is posted to run later because layoutParams is only assigned once a
        // parent adds this view, and it is still null while the constructor runs.
        post {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    fun setTitle(@StringRes resId: Int) {
        findViewById<TextView>(R.id.tabTitle).setText(resId)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tabTitle).text = title
    }

    fun showNewFlag(show: Boolean) {
        if (show) {
            findViewById<View>(R.id.tabNewFlag).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.tabNewFlag).visibility = View.GONE
        }
    }

    /**
     * One color is used for both the bar and the title text, so the selected and unselected looks
     * differ only by these two colors and the bar's visibility.
     */
    fun setItemSelect(select: Boolean) {
        val color = if (select) {
            ContextCompat.getColor(context, R.color.cloud_meeting_member_list_tab_select)
        } else {
            ContextCompat.getColor(context, R.color.cloud_meeting_member_list_tab_unSelect)
        }
        findViewById<View>(R.id.tabSelectFlag).setBackgroundColor(color)
        findViewById<TextView>(R.id.tabTitle).setTextColor(color)
        if (select) {
            findViewById<View>(R.id.tabSelectFlag).visibility = View.VISIBLE
            showNewFlag(false)
        } else {
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the title does
            // not shift when selection changes.
            findViewById<View>(R.id.tabSelectFlag).visibility = View.INVISIBLE
        }
    }

    /**
     * The result comes from visibility, so before the first setItemSelect call it reflects
     * whatever visibility the inflated layout gives the bar.
     */
    fun isItemSelected(): Boolean {
        return findViewById<View>(R.id.tabSelectFlag).visibility == View.VISIBLE
    }

    /**
     * This only sets horizontal gravity, which places the content at the start or end edge; the
     * vertical gravity stays as it was.
     */
    fun setOrientation(start: Boolean) {
        if (start) {
            setHorizontalGravity(Gravity.START)
        } else {
            setHorizontalGravity(Gravity.END)
        }
    }
}
