/*
 * Title bar that switches between a normal mode, which shows the back button, and an edit mode,
 * which shows cancel and finish buttons with an edit title. beginEdit enters edit mode. Tapping
 * cancel or finish returns the bar to normal mode and restores the title, then forwards the tap to
 * the registered OnButtonClickListener.
 */
package com.taobao.daldafen.desktop.tools.view

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.mine.v4.tools.bindTrackInfo
import com.taobao.daldafen.desktop.mine.v4.tools.bindViewOnClick
import com.taobao.daldafen.desktop.mine.v4.tools.inflate

class AllToolsTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * These are nullable because findViewById returns null when the layout lacks an id, and every
     * later access uses a safe call, so a missing view is skipped without error.
     */
    private var title: TextView? = null
    private var back: ImageView? = null
    private var cancel: TextView? = null
    private var finish: TextView? = null

    /**
     * Stays null until setOnClickListener is called, so earlier taps still switch modes but notify
     * no one.
     */
    private var listener: OnButtonClickListener? = null

    init {
        // The layout is inflated with the ToolsTheme style around the context and attached to this
        // view, which must happen before the findViewById lookups below.
        inflate(ContextThemeWrapper(context, R.style.ToolsTheme), R.layout.all_tools_header, this, true)
        title = findViewById(R.id.title_bar_text)
        back = findViewById(R.id.back_btn)
        cancel = findViewById(R.id.cancel)
        finish = findViewById(R.id.finish)

        cancel?.let { cancelView ->
            cancelView.bindTrackInfo("page_tool", "editCancel")
            // The bar is reset to normal mode before the listener runs, so the listener already
            // sees the bar out of edit mode.
            cancelView.setOnClickListener {
                cancelEdit()
                showTitle()
                listener?.cancelClick()
                cancelView.bindViewOnClick()
            }
        }
        finish?.let { finishView ->
            finishView.bindTrackInfo("page_tool", "editFinish")
            finishView.setOnClickListener {
                finishEdit()
                showTitle()
                listener?.finishClick()
                finishView.bindViewOnClick()
            }
        }

        // Back only notifies the listener and changes no visibility.
        back?.setOnClickListener {
            listener?.backClick()
        }
    }

    private fun cancelEdit() {
        back?.visibility = View.VISIBLE
        cancel?.visibility = View.GONE
        finish?.visibility = View.GONE
    }

    private fun finishEdit() {
        back?.visibility = View.VISIBLE
        cancel?.visibility = View.GONE
        finish?.visibility = View.GONE
    }

    private fun showTitle() {
        title?.visibility = View.VISIBLE
        title?.text = context.getText(R.string.all_tools_title)
    }

    /**
     * Only the title text changes here, not its visibility. Cancel and finish stay visible until
     * one of them is tapped.
     */
    fun beginEdit() {
        back?.visibility = View.GONE
        cancel?.visibility = View.VISIBLE
        finish?.visibility = View.VISIBLE
        title?.text = context.getText(R.string.all_tools_edit_title)
    }

    interface OnButtonClickListener {
        fun backClick()
        fun cancelClick()
        fun finishClick()
    }

    /**
     * This overloads View.setOnClickListener by parameter type. It only stores the listener and
     * registers no click handler on the bar itself.
     */
    fun setOnClickListener(listener: OnButtonClickListener) {
        this.listener = listener
    }

}
