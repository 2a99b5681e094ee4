/*
 * Contract for handling mission broadcasts and routing a model's url, with a debug flag.
 */
package com.alibaba.icbu.alisupplier.dai

import android.content.Context
import android.content.Intent

interface IDaiActionHandler {

    fun onMissionBroadcast(context: Context?, intent: Intent?)

    fun onRouter(modelName: String?,url: String?,debug: Boolean)

}
