package com.taobao.daldafen.desktop.headline.data.converter

import com.taobao.daldafen.desktop.headline.data.vo.HeadlineFlowVO

/**
 * 返回数据转适配器数据的接口类
 */
interface HeadlineFlowConverter<O : HeadlineFlowVO> {

    /*
    *转换为对应的适配器数据类型
    * */
    fun converterVO(inData : Any) : HeadlineFlowVO?

    /**
     *  检查数据类型是否匹配
     */
    fun isDataTypeMatch(inData: Any): Boolean

}
