package com.taobao.daldafen.desktop.mine.v4.data

/**
 * CGS Star Rating Level ItemData
 * 
 * @param data CGS star rating data
 */
class CgsStarLevelItemData(val data: MineData.CgsStarLevelDTO) : ItemData() {
    
    override fun getViewType(): Int = TYPE_STAR_LEVEL_CGS
    
    companion object {
        /**
         * Chosen outside the 1 to 8 range in ItemData, so the view types never collide.
         */
        const val TYPE_STAR_LEVEL_CGS = 1001  // CGS Star Rating view type
    }
    
    /**
     * Stars are shown when star rating is enabled and thresholds are not marked as unreached
     */
    val shouldShowStars: Boolean
        get() = data.starRatingEnabled == "true" && data.thresholdAllReached != "false"
    
    /**
     * Get threshold not reached status
     */
    val isThresholdNotReached: Boolean get() {
        // Unlike shouldShowStars, a missing thresholdAllReached counts as reached; only the
        // literal "false" marks it unreached.
        return data.starRatingEnabled == "true" && data.thresholdAllReached == "false"
    }
    
    /**
     * Get star level for display
     */
    val starLevel: Int get() {
        return try {
            // A null or non-numeric pageLevelStar falls back to 0 stars.
            data.pageLevelStar?.toIntOrNull() ?: 0
        } catch (e: Exception) {
            0
        }
    }
    
    /**
     * Get title text
     */
    val titleText: String get() {
        // Fallback title when the data carries none.
        return data.disabledTitle ?: "尚未开启评定"
    }
    
    /**
     * Get action URL for detail page
     */
    val action: String get() {
        return data.detailPageUrl ?: ""
    }
}
