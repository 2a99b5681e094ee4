/*
 * Lets a web page read and replace the data of one component on a native MetaPage through the
 * "metapage_floor" bridge plugin. Both actions parse moduleId, idPath and id from the JSON params
 * and hand them to the first MetaPageFragment among the activity's top-level fragments. "getData"
 * returns the component's JSON text, and "render" writes the page-supplied "data" object. Any
 * failure to find that fragment is caught and becomes a null result or a false return.
 */
package com.alibaba.intl.android.metapage.plugin

import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVPluginManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.ui.MetaPageFragment

class FloorPlugin : WVApiPlugin() {

    companion object {

        fun register() {
            WVPluginManager.registerPlugin("metapage_floor", FloorPlugin::class.java)
        }

    }

    /**
     * first throws when no MetaPageFragment exists; the catch turns that, or a non-AppCompat
     * context, into null.
     */
    private fun firstComponentData(moduleId: String, path: String?, id: String?): JSONObject? {
        try {
            if (context !is androidx.appcompat.app.AppCompatActivity) return null
            val metaPageFragment = (
                    context as androidx.appcompat.app.AppCompatActivity
                    ).supportFragmentManager.fragments.first { it is MetaPageFragment } as MetaPageFragment
            return metaPageFragment.getComponentData(moduleId, path, id)
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * Succeeds even when nothing is found, passing a null result; unparseable params also give
     * null.
     */
    private fun getData(params: String, wvCallBackContext: WVCallBackContext) {
        val data = JSON.parseObject(params)
        val result = if (data != null) {
            val moduleId = data.getString("moduleId")
            // The page sends the path under the key "idPath", which maps to the path argument.
            val path = data.getString("idPath")
            val id = data.getString("id")
            firstComponentData(moduleId, path, id)?.toJSONString()
        } else {
            null
        }
        wvCallBackContext.success(result)
    }

    /**
     * Params that parse to null skip the update entirely, yet the callback still reports success.
     */
    private fun render(params: String, wvCallBackContext: WVCallBackContext) {
        val data = JSON.parseObject(params)
        if (data != null) {
            val moduleId = data.getString("moduleId")
            val idPath = data.getString("idPath")
            val id = data.getString("id")
            val content = data.getJSONObject("data")
            if (!setComponentData(moduleId, idPath, id, content)) {
                wvCallBackContext.error()
                return
            }
        }
        wvCallBackContext.success()
    }

    /**
     * Returns true once the fragment accepts the data; a missing fragment or any thrown error
     * returns false, which render reports as an error.
     */
    private fun setComponentData(moduleId: String, path: String?, id: String?, content: JSONObject?): Boolean {
        try {
            if (context !is androidx.appcompat.app.AppCompatActivity) return false
            val metaPageFragment = (
                    context as androidx.appcompat.app.AppCompatActivity
                    ).supportFragmentManager.fragments.first { it is MetaPageFragment } as MetaPageFragment
            metaPageFragment.setComponentData(
                moduleId, path, id, content,
            )
            return true
        } catch (e: Throwable) {
            return false
        }
    }

    override fun execute(action: String, params: String, wvCallBackContext: WVCallBackContext): Boolean {
        when (action) {
            "render" -> {
                render(params, wvCallBackContext)
                return true
            }
            "getData" -> {
                getData(params, wvCallBackContext)
                return true
            }
            else -> return false
        }
    }

}
