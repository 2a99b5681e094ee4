package com.alibaba.alimeeting.uisdk.detail.plugins.emoji

/**
 * Told which emoji (by its index in the picker) the user picked.
 */
interface IAMUIEmojiSelectListener {
    fun onEmojiSelected(emoji: Int)
}
