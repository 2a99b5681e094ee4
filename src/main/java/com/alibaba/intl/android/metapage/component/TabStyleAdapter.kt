/*
 * Reads tab styling properties from an ItemInfo once, at construction. Text colors and the
 * indicator go straight to the ITabLayout, while sizes and styles are parsed into public fields
 * for other code to apply. For each pair, the selected value falls back to the unselected one, and
 * nothing is set when the unselected one is missing. A color or size that fails to parse is
 * printed and skipped.
 */
package com.alibaba.intl.android.metapage.component

import android.graphics.Color

import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.getBooleanProperty
import com.alibaba.intl.android.metapage.vo.getProperty

class TabStyleAdapter(private val tabLayout: ITabLayout, private val tabItemInfo: ItemInfo) {

    var tabTextSize: Float? = null

    var tabTextSizeSelected: Float? = null

    var tabTextStyle: String? = null

    var tabTextStyleSelected: String? = null

    init {
        setTabTextSize(tabItemInfo)
        setTabTextStyle(tabItemInfo)
        setTabTextColor(tabItemInfo)
        setTabIndicator(tabItemInfo)
    }

    private fun setTabIndicator(tabItemInfo: ItemInfo) {
        // The indicator stays on unless the property turns it off.
        val indicatorEnable = tabItemInfo.getBooleanProperty("tabIndicatorEnable", true)
        if (indicatorEnable) {
            tabItemInfo.getProperty("tabIndicatorColor")?.let {
                try {
                    // Color.parseColor takes forms such as #RRGGBB, #AARRGGBB or a color name, and
                    // throws IllegalArgumentException for anything else.
                    val color = Color.parseColor(it)
                    tabLayout?.setSelectedTabIndicatorColor(color)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } else {
            // A null drawable removes the selected-tab indicator entirely.
            tabLayout?.setSelectedTabIndicator(null)
        }
    }

    private fun setTabTextColor(tabItemInfo: ItemInfo) {

        val setTabTextColor: (textColor: String, textColorSelected: String) -> Unit =
            { textColor: String, textColorSelected: String ->
                try {
                    tabLayout?.setTabTextColors(Color.parseColor(textColor), Color.parseColor(textColorSelected))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

        val tabTextColor = tabItemInfo.getProperty("tabTextColor")
        val tabTextColorSelected = tabItemInfo.getProperty("tabSelectedTextColor")
        // With tabTextColor "#333333" and no selected color, both states get #333333.
        if (tabTextColor != null) {
            if (tabTextColorSelected != null) {
                setTabTextColor(tabTextColor, tabTextColorSelected)
            } else {
                setTabTextColor(tabTextColor, tabTextColor)
            }
        }
    }

    private fun setTabTextSize(tabItemInfo: ItemInfo) {

        val setTabTextSize: (textSize: String, textSizeSelected: String) -> Unit =
            { textSize: String, textSizeSelected: String ->
                try {
                    // If only the second value fails, for example "14" and "large", tabTextSize
                    // stays 14f and tabTextSizeSelected stays null.
                    tabTextSize = textSize.toFloat()
                    tabTextSizeSelected = textSizeSelected.toFloat()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        // These locals shadow the fields only from here on, so the lambda above still writes the
        // fields.
        val tabTextSize = tabItemInfo.getProperty("tabTextFontSize")
        val tabTextSizeSelected = tabItemInfo.getProperty("tabSelectedTextFontSize")
        if (tabTextSize != null) {
            if (tabTextSizeSelected != null) {
                setTabTextSize(tabTextSize, tabTextSizeSelected)
            } else {
                setTabTextSize(tabTextSize, tabTextSize)
            }
        }
    }

    private fun setTabTextStyle(tabItemInfo: ItemInfo) {

        val setTabTextStyle: (tabTextStyle: String, tabTextStyleSelected: String) -> Unit =
            { tabTextStyle: String, tabTextStyleSelected: String ->
                this.tabTextStyle = tabTextStyle
                this.tabTextStyleSelected = tabTextStyleSelected
            }

        val tabTextStyle = tabItemInfo.getProperty("tabTextStyle")
        val tabTextStyleSelected = tabItemInfo.getProperty("tabSelectedTextStyle")
        if (tabTextStyle != null) {
            if (tabTextStyleSelected != null) {
                setTabTextStyle(tabTextStyle, tabTextStyleSelected)
            } else {
                setTabTextStyle(tabTextStyle, tabTextStyle)
            }
        }
    }
}
