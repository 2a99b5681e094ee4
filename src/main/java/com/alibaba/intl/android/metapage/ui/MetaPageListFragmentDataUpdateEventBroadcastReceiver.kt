/*
 * Merges a broadcast update into one component's data. It reads a JSONObject from the "params"
 * extra, copies each key of its "data" object into the component named by "moduleName", and writes
 * the result back through setComponentData.
 */
package com.alibaba.intl.android.metapage.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alibaba.fastjson.JSONObject

class MetaPageListFragmentDataUpdateEventBroadcastReceiver(private val fragment: MetaPageListFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Any missing extra, field or component ends handling silently, with nothing changed.
        val bundle = intent?.extras ?: return
        val params = bundle.getSerializable("params") as? JSONObject ?: return
        val componentName = params.getString("moduleName") ?: return
        val updateData = params.getJSONObject("data") ?: return
        val component = fragment.getComponentData(componentName, null, null) ?: return
        updateData.keys.forEach {
            // Incoming keys overwrite existing values, and keys absent from the update keep their
            // old values.
            component[it] = updateData[it]
        }
        fragment.setComponentData(componentName, null, null, component)
    }
}
