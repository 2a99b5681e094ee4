/*
 * Builds a labelled switch row whose title, optional summary, text color and separator come from
 * XML attributes. Switch changes are forwarded to a listener kept in a field and read at event
 * time, so the listener can be swapped later, and setConfigChecked clears it briefly to change the
 * switch without reporting. Other methods adjust the title text, color and alpha and the enabled
 * state of the inflated children.
 */
package com.alibaba.alimeeting.uisdk.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.icbu.app.seller.R

/**
 * @自定义switch view,这里加了动态设置text color,动态设置title功能。
 */
class MeetingConfigSwitchView : ConstraintLayout {

    /**
     * Read on each switch change, so null means changes go unreported.
     */
    private var checkChangeListener: CompoundButton.OnCheckedChangeListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val root = LayoutInflater.from(context).inflate(
                R.layout.layout_cloud_meeting_ui_config_setting, this, true)

        val attributes = context.obtainStyledAttributes(attrs,
                R.styleable.AMUIConfigSwitch)
        val separator = attributes.getBoolean(R.styleable.AMUIConfigSwitch_meetingSwitchSeparator,
                false)
        val title = attributes.getString(R.styleable.AMUIConfigSwitch_meetingSwitchTitle)
        val summary = attributes.getString(R.styleable.AMUIConfigSwitch_meetingSwitchSummary)
        val textColorState = attributes.getColorStateList(R.styleable.AMUIConfigSwitch_meetingTextColor)
        // Every attribute value is read before recycling, since the TypedArray must not be used
        // afterwards.
        attributes.recycle()

        root.findViewById<TextView>(R.id.configTitle).text = title

        // A null or empty summary hides its line entirely instead of leaving blank space.
        if (TextUtils.isEmpty(summary)) {
            root.findViewById<TextView>(R.id.configSummary).visibility = View.GONE
        } else {
            root.findViewById<TextView>(R.id.configSummary).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.configSummary).text = summary

        }
        // Without a color attribute, the inflated layout's own text colors stay in place.
        if (textColorState != null) {
            root.findViewById<TextView>(R.id.configTitle).setTextColor(textColorState)
            root.findViewById<TextView>(R.id.configSummary).setTextColor(textColorState)
        }
        // 设置分隔符可见性
        if (separator) {
            root.findViewById<View>(R.id.itemSeparator).visibility = View.VISIBLE
        } else {
            root.findViewById<View>(R.id.itemSeparator).visibility = View.GONE
        }

        val configSwitch = root.findViewById<SwitchCompat>(R.id.configSwitch)
        // The lambda reads checkChangeListener when it fires, not when it is set up, which is what
        // lets setConfigChecked mute it.
        configSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            checkChangeListener?.onCheckedChanged(buttonView, isChecked)
        }
    }

    fun setCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        this.checkChangeListener = listener
    }

    fun setTitle(title: String) {
        val tv: TextView = findViewById(R.id.configTitle)
        tv.text = title
    }

    fun setTitle(res: Int) {
        setTitle(context.getString(res))
    }

    fun setTitleTextColor(color: Int) {
        findViewById<TextView>(R.id.configTitle).setTextColor(color)
    }

    fun setTitleAlpha(alpha: Float) {
        findViewById<TextView>(R.id.configTitle).apply {
            this.alpha = alpha
        }
    }

    /**
     * The flag is pushed to the switch and both texts; a disabled switch is also dimmed to 0.4
     * alpha, and an enabled one is restored to 1.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<SwitchCompat>(R.id.configSwitch).isEnabled = enabled
        findViewById<TextView>(R.id.configTitle).isEnabled = enabled
        findViewById<TextView>(R.id.configSummary).isEnabled = enabled
        if (enabled) {
            findViewById<SwitchCompat>(R.id.configSwitch).apply {
                this.alpha = 1f
            }
        } else {
            findViewById<SwitchCompat>(R.id.configSwitch).apply {
                this.alpha = 0.4f
            }
        }
    }

    /**
     * With notify false, the field is nulled around the change, so the forwarding lambda sees no
     * listener. SwitchCompat reports only real changes, so setting the current value reports
     * nothing either way.
     */
    fun setConfigChecked(isChecked: Boolean, notify: Boolean = false) {
        if (notify) {
            findViewById<SwitchCompat>(R.id.configSwitch).isChecked = isChecked
        } else {
            val originalListener = checkChangeListener
            checkChangeListener = null
            findViewById<SwitchCompat>(R.id.configSwitch).isChecked = isChecked
            // Restores the saved listener unless another was set in the meantime.
            checkChangeListener = checkChangeListener ?: originalListener
        }
    }

    /**
     * Reads the state straight from the switch, so it also reflects user toggles.
     */
    fun configChecked(): Boolean = findViewById<SwitchCompat>(R.id.configSwitch).isChecked

}
