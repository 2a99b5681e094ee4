/*
 * A transparent, frameless dialog fragment that starts an activity for a result and hands that
 * result to a callback. activityForResult shows the fragment if it is not visible, then stores the
 * intent, request code and callback. onResume starts the stored intent once and clears it.
 * onActivityResult dismisses the fragment and offers the result to the callback, falling back to
 * default handling when there is no callback or the callback returns false.
 */
package com.alibaba.alimeeting.uisdk.core.proxy

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.icbu.app.seller.R

/**
 * [CallBackProxy]的一个默认实现
 *
 */
class DefCallBackProxy(
) : DialogFragment(),
    CallBackProxy {
    /**
     * Pending launch request, set only by activityForResult and cleared in onResume after the
     * launch, so a later resume does not start the activity again.
     */
    private var mIntent: Intent? = null
    private var mRequestCode: Int = 0
    var callBacks: CallBackProxy.ActivityCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_cloud_meeting_transparent, null)
        setCancelable(true)
        return view
    }

    override fun onResume() {
        super.onResume()
        mIntent?.apply {
            startActivityForResult(this, mRequestCode)
            mIntent = null
            mRequestCode = 0
        }
    }

    override fun activityForResult(
        activity: FragmentActivity,
        callBack: CallBackProxy.ActivityCallBack?,
        intent: Intent?,
        requestCode: Int
    ) {
        // A visible fragment is not shown again; the fields below then replace whatever request is
        // still pending.
        if (!isVisible) {
            show(activity.supportFragmentManager, "callback_dialog")
        }
        mIntent = intent
        mRequestCode = requestCode
        callBacks = callBack
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        dismiss()
        callBacks?.run {
            // A true return from the callback means it handled the result, so the default handling
            // is skipped.
            if (!onActivityResult(this@DefCallBackProxy, requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data)
            }
        } ?: super.onActivityResult(requestCode, resultCode, data)
    }

    override fun dismiss() {
        // A fragment that is not visible is left alone; when it is visible, dismissal still goes
        // ahead after state has been saved.
        if (isVisible) {
            dismissAllowingStateLoss()
        }
    }
}
