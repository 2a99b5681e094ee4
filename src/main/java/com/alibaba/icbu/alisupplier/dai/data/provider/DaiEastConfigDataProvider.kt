/*
 * Provider that stores a fixed JSON object, given at construction, under the dai_east_info key.
 */
package com.alibaba.icbu.alisupplier.dai.data.provider

import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.dai.data.BaseDaiDataProvider

class DaiEastConfigDataProvider(private val data: JSONObject): BaseDaiDataProvider(storageKey = "dai_east_info"){

    override fun getStorageData(): JSONObject {
        return data
    }
}
