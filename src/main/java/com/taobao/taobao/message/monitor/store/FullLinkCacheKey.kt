/*
 * Keys a full-link cache entry by typeId, userId, tctp and stctp; two keys match only when all
 * four fields are equal.
 */
package com.taobao.taobao.message.monitor.store

data class FullLinkCacheKey(
    val typeId :Int,
    val userId :String,
    val tctp:String,
    val stctp :String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FullLinkCacheKey

        if (typeId != other.typeId) return false
        if (userId != other.userId) return false
        if (tctp != other.tctp) return false
        if (stctp != other.stctp) return false

        return true
    }

    /**
     * Combines the same four fields that equals compares, multiplying by 31 at each step; for
     * typeId 2, result becomes 62 plus userId's hash.
     */
    override fun hashCode(): Int {
        var result = typeId
        result = 31 * result + userId.hashCode()
        result = 31 * result + tctp.hashCode()
        result = 31 * result + stctp.hashCode()
        return result
    }
}
