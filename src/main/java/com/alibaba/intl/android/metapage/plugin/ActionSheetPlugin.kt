/*
 * Shows a bottom action sheet when the WindVane bridge asks for one and reports which entry the
 * user picked. execute sends the show action to show. It reads an optional title and the
 * actionTitles array from the JSON params, passes them to PopupMenuDialogFragment in its arguments
 * bundle and installs a click listener that answers the callback. register makes the plugin
 * reachable as metapage_actionSheet.
 */
package com.alibaba.intl.android.metapage.plugin

import android.os.Bundle
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVPluginManager
import android.taobao.windvane.jsbridge.WVResult
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.alibaba.intl.android.metapage.ui.MetaPageActivity
import com.alibaba.intl.android.metapage.ui.PopupMenuDialogFragment

class ActionSheetPlugin : WVApiPlugin() {
    companion object {
        fun register() {
            WVPluginManager.registerPlugin("metapage_actionSheet", ActionSheetPlugin::class.java)
        }
    }

    private fun show(
        actionSheet: String, callBackContext: WVCallBackContext,
    ) {
        if (getContext() !is AppCompatActivity) {
            callBackContext.error()
            return
        }
        try {
            val data = JSON.parseObject(actionSheet)
            // A missing title key leaves the bundle's title null.
            val title: String? =
                if (data.keys.contains("title")) data.getString("title") else null
            val actions = data.getJSONArray("actionTitles")

            //Show bottom dialog
            var fragment = PopupMenuDialogFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            // The array is passed as its JSON text, for example ["Copy","Delete"].
            bundle.putSerializable("actions", actions.toString())
            fragment.setArguments(bundle);
            //Click call back
            fragment.onActionClickListener = PopupMenuDialogFragment.Companion.onActionClickListener { actionIndex: Int ->
                val result = WVResult()
                // The index is sent one-based and as a string: tapping the first entry, index 0,
                // reports "1".
                result.addData("index", "" + (actionIndex + 1))
                callBackContext.success(result)
            }
            fragment.show(
                (getContext() as MetaPageActivity).supportFragmentManager,
                "actionSheet"
            )
        } catch (e: Throwable) {
            // Any parse or display failure is reported as error, including a missing actionTitles
            // array, which fails at toString.
            callBackContext.error()
        }
    }

    override fun execute(
        action: String,
        params: String,
        callbackContext: WVCallBackContext,
    ): Boolean {
        when (action) {
            "show" -> {
                show(params, callbackContext)
                return true
            }
        }
        return false
    }
}
