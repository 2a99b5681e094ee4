/*
 * Builds the alert from fields filled by chained setters and shows it through the shared
 * safeShowFragment check. The positive button's click handler is attached once the dialog is
 * shown, so a click runs the listener and then dismisses with state loss allowed. The dismiss
 * listener is called from onDismiss, so it runs for a button press, back or a touch outside alike.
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
 * A one-button alert dialog: title, info text and a button that runs its listener and closes the
 * dialog. The dismiss listener is told whenever the dialog goes away.
 */
class AMUIAlertDialogFragment : AppCompatDialogFragment() {

    private var title: String? = null
    private var info: String? = null
    private var buttonText: String? = null
    private var clickListener: View.OnClickListener? = null
    private var dismissListener: IAMUIDismissListener? = null

    fun setTitle(title: String?) = apply { this.title = title }

    fun setInfo(info: String?) = apply { this.info = info }

    fun setButtonText(text: String?) = apply { this.buttonText = text }

    fun setOnClickListener(listener: View.OnClickListener?) = apply { this.clickListener = listener }

    fun setOnDismissListener(listener: IAMUIDismissListener?) = apply { this.dismissListener = listener }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        if (!title.isNullOrEmpty()) {
            builder.setTitle(title)
        }
        builder.setMessage(info)
        // With no button text the platform's OK string is used; the null listener is replaced by
        // the handler set in the show listener.
        builder.setPositiveButton(buttonText ?: getString(android.R.string.ok), null)
        val dialog = builder.create()
        // The button can only be reached once the dialog is shown, so its handler is set here; the
        // listener runs first and the dismiss follows.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener { v ->
                clickListener?.onClick(v)
                dismissAllowingStateLoss()
            }
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }

    /**
     * Returns this dialog whether or not it was shown; the Boolean from safeShowFragment is
     * dropped.
     */
    fun safeShow(activity: FragmentActivity, tag: String) = apply {
        AMUIBaseDialogFragment.safeShowFragment(activity, this, tag)
    }
}
