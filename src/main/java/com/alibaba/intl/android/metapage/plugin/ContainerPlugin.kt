/*
 * Gives web pages in a MetaPage container three native actions through the WindVane bridge:
 * refreshing the current page, closing the host activity, and sending a click-tracking event.
 * execute maps each action name to a private handler, and every handler reports back through the
 * supplied callback context. Refresh has to find the fragment the user is actually looking at, so
 * getActivityFragment and getChildActivityFragment walk the fragment tree from the most recently
 * added fragment downward. Both rely on fragmentIsVisibleForUser to decide which fragment counts.
 */
package com.alibaba.intl.android.metapage.plugin

import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.track.base.BusinessTrackInterface
import android.content.Context
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVPluginManager
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSON
import com.alibaba.intl.android.metapage.ui.IMetaPageBrowser
import com.alibaba.intl.android.metapage.ui.MetaPageActivity

class ContainerPlugin : WVApiPlugin() {

    companion object {

        /**
         * Registers the class under "metaPage_container", the name that page scripts use to reach
         * these actions.
         */
        fun register() {
            WVPluginManager.registerPlugin("metaPage_container", ContainerPlugin::class.java)
        }

    }

    /**
     * Sends a click event only when "type" is "2101". Every parameter whose string form is
     * non-empty is copied into the event, including "type" and "utName" themselves, and the page
     * name comes from the hosting activity. The callback reports success even when the params do
     * not parse or the type differs.
     */
    private fun UT(params: String, wvCallBackContext: WVCallBackContext) {
        val parameter = JSON.parseObject(params)
        if (parameter != null) {
            val type = parameter.getString("type")
            if ("2101" == type) {
                val pageName = (context as MetaPageActivity).pageInfo.pageName
                val pageTrackInfo = UTPageTrackInfo(pageName)
                val param = HashMap<String, String>()
                for (entry in parameter.entries) {
                    if (!TextUtils.isEmpty(entry.value.toString())) {
                        param[entry.key] = entry.value.toString()
                    }
                }
                BusinessTrackInterface.getInstance().onClickEvent(
                    pageTrackInfo,
                    parameter.getString("utName"),
                    null,
                    param,
                    false,
                )
            }
        }
        wvCallBackContext.success()
    }

    /**
     * Closes the host activity when it is a FragmentActivity, and reports an error if finishing
     * throws.
     */
    private fun finishPage(wvCallBackContext: WVCallBackContext) {
        try {
            if (context is androidx.fragment.app.FragmentActivity) {
                (context as androidx.fragment.app.FragmentActivity).finish()
                wvCallBackContext.success()
            }
        } catch (e: Throwable) {
            wvCallBackContext.error()
        }
    }

    /**
     * Searches depth-first for the deepest visible descendant, trying the newest children first.
     * For example, children [A, B] where B holds a visible child C give C; a parent with no host,
     * or no children, gives null.
     */
    private fun getChildActivityFragment(fragment: Fragment?): Fragment? {
        if (fragment == null || fragment.host == null) return null
        val fragments = fragment.childFragmentManager.fragments
        if (fragments.isEmpty()) return null
        for (childFragment in fragments.asReversed()) {
            val childActivityFragment = getChildActivityFragment(childFragment)
            if (childActivityFragment != null) return childActivityFragment
            if (fragmentIsVisibleForUser(childFragment)) return childFragment
        }
        return null
    }

    /**
     * Throws, and so reports an error, when there is no fragment or the found fragment does not
     * implement IMetaPageBrowser.
     */
    private fun refresh(wvCallBackContext: WVCallBackContext) {
        try {
            (getActivityFragment(context) as IMetaPageBrowser).refresh()
            wvCallBackContext.success()
        } catch (e: Throwable) {
            wvCallBackContext.error()
        }
    }

    /**
     * Returning false signals that the action is not handled by this plugin.
     */
    override fun execute(action: String, params: String, wvCallBackContext: WVCallBackContext): Boolean {
        return when (action) {
            "refresh" -> {
                refresh(wvCallBackContext)
                true
            }

            "finishPage" -> {
                finishPage(wvCallBackContext)
                true
            }

            "UT" -> {
                UT(params, wvCallBackContext)
                true
            }

            else -> false
        }
    }

    /**
     * Scans top-level fragments from the newest one down. A visible fragment yields its deepest
     * visible child, or itself if it has none. For example, with [A, B] where B is visible and
     * holds a visible C, the result is C; if nothing is visible, A is returned.
     */
    fun getActivityFragment(context: Context?): Fragment? {
        if (context !is androidx.fragment.app.FragmentActivity) return null
        val fragments = context.supportFragmentManager.fragments
        if (fragments.isEmpty()) return null
        var resultFragment: Fragment? = null
        for (index in fragments.indices.reversed()) {
            val fragment = fragments[index]
            resultFragment = getChildActivityFragment(fragment)
            if (fragmentIsVisibleForUser(fragment)) return resultFragment ?: fragment
            // No visible fragment found: fall back to the bottom-most one
            if (index == 0) return fragment
        }
        return resultFragment
    }

    /**
     * A fragment counts only when it is visible, has the user-visible hint set and is resumed; a
     * null fragment gives false.
     */
    private fun fragmentIsVisibleForUser(fragment: Fragment?): Boolean {
        return fragment?.isVisible() == true &&
                fragment.userVisibleHint &&
                fragment.isResumed
    }

}
