/*
 * Exposes star level data as a list item, reading the previous, current and next entries of
 * starMap.
 */
package com.taobao.daldafen.desktop.mine.v4.data

class StarLevelItemData(private val data: MineData.MyStarDTO) : ItemData() {

    override fun getViewType(): Int = TYPE_STAR_LEVEL

    /**
     * Each getter falls back to an empty string, or to 0 for starLevel, when starMap or its entry
     * is missing.
     */
    val currentTitle get() = data.starMap?.current?.starTitle ?: ""

    val currentPredict get() = data.starMap?.current?.targetText ?: ""

    val preTitle get() = data.starMap?.pre?.starTitle ?: ""

    val preScore get() = data.starMap?.pre?.score ?: ""

    val nextTitle get() = data.starMap?.next?.starTitle ?: ""

    val nextScore get() = data.starMap?.next?.score ?: ""

    val action: String get() = data.action

    val starLevel get() = data.starMap?.current?.starLv ?: 0

    val starLevelTitle get() = data.title ?: ""

}
