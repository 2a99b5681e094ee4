package com.taobao.daldafen.desktop.mine.v4.data

class StarLevelItemData(private val data: MineData.MyStarDTO) : ItemData() {

    override fun getViewType(): Int = TYPE_STAR_LEVEL

    /**
     * Star-map getters fall back to an empty string, or 0 for the level, when starMap or its entry
     * is missing.
     */
    fun getCurrentTitle() = data.starMap?.current?.starTitle ?: ""

    fun getCurrentPredict() = data.starMap?.current?.targetText ?: ""

    fun getPreTitle() = data.starMap?.pre?.starTitle ?: ""

    fun getPreScore() = data.starMap?.pre?.score ?: ""

    fun getNextTitle() = data.starMap?.next?.starTitle ?: ""

    fun getNextScore() = data.starMap?.next?.score ?: ""

    /**
     * Returned as is, with none of the empty fallbacks used elsewhere.
     */
    fun getAction(): String = data.action

    fun getStarLevel() = data.starMap?.current?.starLv ?: 0

    fun getStarLevelTitle() = data.title ?: ""

}
