/*
 * Routes each raw response item to the first converter in a fixed list whose isDataTypeMatch
 * accepts it, and returns that converter's view object, which may itself be null.
 */
package com.taobao.daldafen.desktop.headline.data.converter

import com.taobao.daldafen.desktop.headline.data.vo.HeadlineFlowVO
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineNotSupportVO

/**
 * headline flow data converter 工厂类
 */
object HeadlineFlowConverterFactory {
    private val convertList = listOf(
        HeadlineArticleConverter(),
        HeadlineLivePreviewConverter(),
        HeadlineShortVideoConverter(),
        HeadlineVideoConverter(),
        HeadlineLiveConverter(),
        HeadlineTopListConverter(),
        HeadlineEastBannerConverter()
    )

    @Suppress("UNCHECKED_CAST")
    fun converterHeadlineFlowData(inData: Any?): HeadlineFlowVO? {
        inData ?: return null

        // List order decides which converter wins, and the cast checks only the raw interface type
        // because generics are erased.
        var converter = (convertList.firstOrNull {
            it.isDataTypeMatch(inData)
        } as? HeadlineFlowConverter<HeadlineFlowVO>)
        // Unmatched input becomes a not-supported entry titled with its toString text.
        if (converter == null) {
            // add not support type
            return HeadlineNotSupportVO().also {
                it.title = inData.toString()
            }
        }

        return converter.converterVO(inData)
    }

}
