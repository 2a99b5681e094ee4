package com.alibaba.alimeeting.uisdk.detail.plugins.member

import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIBaseBottomSheetFragment
import com.alibaba.alimeeting.uisdk.core.skeleton.AMUIBaseDialogFragment
import com.alibaba.alimeeting.uisdk.utils.clickBounce
import com.alibaba.alimeeting.uisdk.utils.toPx
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * Bottom sheet with the operation menu of one member: text entries, on/off switches and spacers,
 * in the order given to setData. A tap on a text entry reports it and closes the sheet; a switch
 * reports its new state and stays open.
 */
class AMUIMemberOperateMenuFragment : AMUIBaseBottomSheetFragment() {

    private var client: AMSDKMeetingClient? = null
    private var menus: List<AMUIOperateMenu> = emptyList()
    private var clickListener: IAMUIClientMenuClickListener? = null
    private var dismissCallback: ((Boolean) -> Unit)? = null

    /**
     * Set when an entry closed the sheet, so that the dismissal is not reported as the user's.
     */
    private var closedByMenu = false

    /**
     * Switch views by menu id, to apply states that arrive after the sheet is shown.
     */
    private val switches = HashMap<Int, SwitchCompat>()

    /**
     * Switch states set through updateMenuItem, applied again when the views are made.
     */
    private val switchStates = HashMap<Int, Boolean>()

    fun setData(client: AMSDKMeetingClient, menus: List<AMUIOperateMenu>?) {
        this.client = client
        this.menus = menus ?: emptyList()
    }

    fun setClickListener(listener: IAMUIClientMenuClickListener?) {
        clickListener = listener
    }

    /**
     * The callback gets true when the user closed the sheet without picking an entry.
     */
    fun setDismissListener(listener: (Boolean) -> Unit) {
        dismissCallback = listener
    }

    /**
     * Sets the state of the switch entry with the given menu id.
     */
    fun updateMenuItem(menuId: Int, on: Boolean) {
        switchStates[menuId] = on
        switches[menuId]?.isChecked = on
    }

    fun safeShow(activity: FragmentActivity, tag: String) = apply {
        AMUIBaseDialogFragment.safeShowFragment(activity, this, tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
        }
        switches.clear()
        val member = client
        menus.forEach { menu ->
            when (menu.menuType) {
                AMUIOperateMenuType.TYPE_SPACE -> {
                    val space = View(context).apply { setBackgroundColor(0xFFF5F5F5.toInt()) }
                    root.addView(space, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, menu.spaceHeightDp.toPx(context)))
                }
                AMUIOperateMenuType.TYPE_CONFIG_SWITCH -> {
                    val row = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        setPadding(16.toPx(context), 0, 16.toPx(context), 0)
                    }
                    row.addView(menuTitle(menu), LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    val switch = SwitchCompat(context)
                    switch.isChecked = switchStates[menu.menuId] ?: menu.configValue
                    switch.setOnCheckedChangeListener { view, isChecked ->
                        switchStates[menu.menuId] = isChecked
                        if (view.isPressed && member != null) {
                            clickListener?.onClientMenuClicked(view, member, menu, isChecked)
                        }
                    }
                    switches[menu.menuId] = switch
                    row.addView(switch)
                    root.addView(row, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 49.toPx(context)))
                }
                AMUIOperateMenuType.TYPE_TEXT -> {
                    val title = menuTitle(menu).apply { gravity = Gravity.CENTER }
                    title.clickBounce {
                        if (member != null) {
                            clickListener?.onClientMenuClicked(it, member, menu, menu.configValue)
                        }
                        closedByMenu = true
                        dismissAllowingStateLoss()
                    }
                    root.addView(title, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 49.toPx(context)))
                }
            }
        }
        return root
    }

    private fun menuTitle(menu: AMUIOperateMenu) = TextView(context).apply {
        text = menu.title
        setTextColor(menu.titleColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        gravity = Gravity.CENTER_VERTICAL
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke(!closedByMenu)
    }
}
