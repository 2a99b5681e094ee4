/*
 * Provider whose stored data comes entirely from the injected constructor's assembleData, saved
 * under the dai_base_info key. assembleData runs on every getStorageData call.
 */
package com.alibaba.icbu.alisupplier.dai.data.provider

import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.dai.data.BaseDaiDataProvider

/**
 * 组装基础数据
 */
class DaiCommonDataProvider(private val constructor: IBaseDaiDataConstructor): BaseDaiDataProvider(storageKey = "dai_base_info"){


    override fun getStorageData(): JSONObject {
        return constructor.assembleData()
    }

    interface IBaseDaiDataConstructor{
        fun assembleData(): JSONObject
    }

}
