/*
 * Keeps its texts and listeners in fields set by chained setters before showing.
 * onSaveInstanceState writes the four texts under fixed keys and onCreate reads them back, so a
 * recreated dialog shows the same texts, while the listeners are held only in the fields.
 * onCreateDialog adds only the parts whose text is non-empty, and the show listener attaches
 * button handlers that run their listener and then dismiss. Cancelling by back or a touch outside
 * goes through onCancel instead of a button.
 */
package com.alibaba.alimeeting.uisdk.core.skeleton

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * A two-button confirm dialog: title, message, a left (cancel) and a right (confirm) button. Each
 * button runs its listener and closes the dialog; cancelling runs the cancel listener.
 */
class AMUIConfirmDialogFragment : AppCompatDialogFragment() {

    private var title: String? = null
    private var message: String? = null
    private var leftBtnText: String? = null
    private var rightBtnText: String? = null
    private var leftClickListener: View.OnClickListener? = null
    private var rightClickListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null

    fun setTitle(title: String?) = apply { this.title = title }

    fun setMessage(message: String?) = apply { this.message = message }

    fun setLeftBtnText(text: String?) = apply { this.leftBtnText = text }

    fun setRightBtnText(text: String?) = apply { this.rightBtnText = text }

    fun setLeftClickListener(listener: View.OnClickListener?) = apply { this.leftClickListener = listener }

    fun setRightClickListener(listener: View.OnClickListener?) = apply { this.rightClickListener = listener }

    fun setOnCancelListener(listener: View.OnClickListener?) = apply { this.cancelListener = listener }

    /**
     * Restoring runs before onCreateDialog, which reads these fields; on a first creation the
     * bundle is null and the setter values stay.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("am_confirm_title")
            message = savedInstanceState.getString("am_confirm_message")
            leftBtnText = savedInstanceState.getString("am_confirm_left_text")
            rightBtnText = savedInstanceState.getString("am_confirm_right_text")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("am_confirm_title", title)
        outState.putString("am_confirm_message", message)
        outState.putString("am_confirm_left_text", leftBtnText)
        outState.putString("am_confirm_right_text", rightBtnText)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        if (!title.isNullOrEmpty()) {
            builder.setTitle(title)
        }
        if (!message.isNullOrEmpty()) {
            builder.setMessage(message)
        }
        // A button whose text is null or empty is left off the dialog, e.g. a confirm-only dialog
        // sets just the right text.
        if (!leftBtnText.isNullOrEmpty()) {
            builder.setNegativeButton(leftBtnText, null)
        }
        if (!rightBtnText.isNullOrEmpty()) {
            builder.setPositiveButton(rightBtnText, null)
        }
        val dialog = builder.create()
        // Handlers are set once the dialog is shown; each runs its listener before dismissing,
        // with state loss allowed so a click after the state is saved still closes the dialog.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setOnClickListener { v ->
                leftClickListener?.onClick(v)
                dismissAllowingStateLoss()
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener { v ->
                rightClickListener?.onClick(v)
                dismissAllowingStateLoss()
            }
        }
        return dialog
    }

    /**
     * Cancelling is reported through a click listener, given the dialog window's decor view, which
     * can be null.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onClick(this.dialog?.window?.decorView)
    }

    fun safeShow(activity: FragmentActivity, tag: String) = apply {
        AMUIBaseDialogFragment.safeShowFragment(activity, this, tag)
    }
}
