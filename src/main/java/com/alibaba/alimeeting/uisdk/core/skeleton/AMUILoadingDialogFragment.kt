/*
 * Shows a frameless progress dialog with an optional tip text. Text and cancelability can be set
 * before or after the view exists. setCancelable and setInfo store their values, onCreateView
 * applies them when the view is built, and setInfo also updates a view that already exists.
 * onDismiss forwards to the optional IAMUIDismissListener.
 */
package com.alibaba.alimeeting.uisdk.core.skeleton

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity

import com.alibaba.icbu.app.seller.R

class AMUILoadingDialogFragment : AppCompatDialogFragment() {
    /**
     * In onCreateView, null keeps the tip visible with the layout's own text and empty hides it.
     * setInfo hides the tip on null too, because TextUtils.isEmpty treats null as empty.
     */
    private var infoText: String? = null
    private var dismissListener: IAMUIDismissListener? = null
    /**
     * Remembered so onCreateView can also apply it to cancel-on-touch-outside, which setCancelable
     * alone does not set.
     */
    private var dialogCancelable: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AliMeetingUI_Dialog_Progress)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val loadingView: View = inflater.inflate(R.layout.fragment_cloud_meeting_loading_dialog, null)
        if (infoText == null) {
            loadingView.findViewById<TextView>(R.id.txtLoadingTips).visibility = View.VISIBLE
        } else if (TextUtils.isEmpty(infoText)) {
            loadingView.findViewById<TextView>(R.id.txtLoadingTips).visibility = View.GONE
        } else {
            loadingView.findViewById<TextView>(R.id.txtLoadingTips).visibility = View.VISIBLE
            loadingView.findViewById<TextView>(R.id.txtLoadingTips).text = infoText
        }
        // Reapplied here because the dialog exists by now. Outside touches then follow the same
        // setting as back-press cancelling.
        super.setCancelable(dialogCancelable)
        dialog?.setCanceledOnTouchOutside(dialogCancelable)
        dialog?.window?.let {
            // The translucent status flag is cleared only on API levels that define it, KitKat and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
        return loadingView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener runs after the base class has handled the dismissal.
        dismissListener?.onDismiss()
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        this.dialogCancelable = cancelable
    }

    fun setInfo(info: String?) = apply {
        this.infoText = info
        // Before onCreateView there is no view, so the call only stores the text.
        view?.findViewById<TextView>(R.id.txtLoadingTips)?.also {
            if (TextUtils.isEmpty(infoText)) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.text = infoText
            }
        }
    }

    fun setDismissListener(dismissListener: IAMUIDismissListener?) = apply {
        this.dismissListener = dismissListener
    }

    /**
     * Returns this for chaining. The nullable activity and tag are passed straight to
     * safeShowFragment.
     */
    fun safeShow(activity: FragmentActivity?, tag:String?)=apply{
        AMUIBaseDialogFragment.safeShowFragment(activity,this,tag)
    }
}
