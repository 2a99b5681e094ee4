/*
 * Builds an alert dialog from a Config. The title is always set, while the message row,
 * date-select area, tips and action button are shown or hidden depending on which Config fields
 * are non-null. A chosen date passes from the date-select view's listener into the local openTime,
 * and only the go-next button saves it through AIAlertUtil.setOpenTime. Each of the three buttons
 * carries tracking info with config.type and calls bindViewOnClick before it dismisses the dialog.
 */
package com.alibaba.icbu.alisupplier.aialert.ai.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.icbu.alisupplier.aialert.ai.util.AIAlertUtil
import com.alibaba.icbu.alisupplier.aialert.ai.util.bindTrackInfo
import com.alibaba.icbu.alisupplier.aialert.ai.util.bindViewOnClick
import com.alibaba.icbu.alisupplier.aialert.ai.view.AIDateSelectItemView
import com.alibaba.icbu.app.seller.R
import com.taobao.phenix.intf.Phenix
import java.util.Date

class AIAlertDialog(context: Context, val config: Config): AIDialogBase(context, R.layout.ai_alert_dialog) {
    override fun onViewInit(view: View) {
        val titleView: TextView = view.findViewById(R.id.ai_dialog_title)
        val closeView: ImageView = view.findViewById(R.id.ai_dialog_close)
        val msgRootView: LinearLayout = view.findViewById(R.id.ai_dialog_msg_root)
        val msgIconView: ImageView = view.findViewById(R.id.ai_dialog_msg_icon)
        val msgTextView: TextView = view.findViewById(R.id.ai_dialog_msg_text)
        val functionRoot: FrameLayout = view.findViewById(R.id.ai_dialog_function_root)
        val tipsView: TextView = view.findViewById(R.id.ai_dialog_tips)
        val gotItButton: Button = view.findViewById(R.id.ai_dialog_got_it)
        val goNextButton: Button = view.findViewById(R.id.ai_dialog_go_next)
        // Starts at the current time, so go-next saves now when there is no date area or no date
        // is picked. Both lambdas below share this captured variable and see its latest value.
        var openTime: Date = Date()
        titleView.text = config.title
        // Close is tagged as closeButton, while both action buttons share actionButton with the
        // same type.
        closeView.bindTrackInfo("page_alert", "closeButton", "1", hashMapOf(
            "type" to config.type
        ))

        closeView.setOnClickListener {
            it.bindViewOnClick(false)
            this.dismiss()
        }

        gotItButton.bindTrackInfo("page_alert", "actionButton", "1", hashMapOf(
            "type" to config.type
        ))

        gotItButton.setOnClickListener {
            it.bindViewOnClick(false)
            this.dismiss()
        }

        goNextButton.bindTrackInfo("page_alert", "actionButton", "1", hashMapOf(
            "type" to config.type
        ))

        goNextButton.setOnClickListener {
            it.bindViewOnClick(false)
            this.dismiss()
            // The date is saved only here, so close or got-it drops any selection.
            AIAlertUtil.setOpenTime(it.context, openTime)
        }

        // Without message text the whole row is hidden, even if an icon URL is set. With text but
        // no URL, only the icon is hidden.
        if (config.msgText != null) {
            msgTextView.text = config.msgText
            config.msgIconUrl?.let {
                Phenix.instance().load(it).into(msgIconView)
            } ?: let {
                msgIconView.visibility = View.GONE
            }
        } else {
            msgRootView.visibility = View.GONE
        }

        when(config.functionAreaType) {
            Config.FunctionAreaType.DATE_SELECT -> {
                val dateSelectView = AIDateSelectItemView(context)
                dateSelectView.setDateChangeListener(object : AIDateSelectItemView.DateChangeListener{
                    override fun onDateChange(date: Date) {
                        openTime = date
                    }
                })
                functionRoot.addView(dateSelectView)
                functionRoot.visibility = View.VISIBLE
            }
            else -> {
                functionRoot.visibility = View.GONE
            }
        }

        config.tips?.let {
            tipsView.text = it
        } ?: let {
            tipsView.visibility = View.GONE
        }

        config.buttonText?.let {
            // The text goes to the one button chosen by buttonType. With no type, or with no text,
            // neither button is changed.
            val button = when(config.buttonType) {
                Config.ButtonType.GOT_IT -> gotItButton
                Config.ButtonType.GO_NEXT -> goNextButton
                null -> null
            }
            button?.let {
                it.visibility = View.VISIBLE
                it.text = config.buttonText
            }

        }

        setContentView(view)
    }

    /**
     * Describes one alert. A null optional field hides its part of the dialog, and type goes into
     * every tracking tag.
     */
    data class Config(
        val type: String,
        val title: String,
        val msgText: String?,
        val msgIconUrl: String?,

        val functionAreaType: FunctionAreaType?,
        val tips: String?,

        val buttonText: String?,
        val buttonType: ButtonType?
    ) {
        enum class FunctionAreaType {
            DATE_SELECT
        }

        enum class ButtonType {
            GOT_IT,
            GO_NEXT
        }
    }
}
