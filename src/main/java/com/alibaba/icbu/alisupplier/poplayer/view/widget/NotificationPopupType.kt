/*
 * Lists four popup variants: two normal placements and two dark styles.
 */
package com.alibaba.icbu.alisupplier.poplayer.view.widget

enum class NotificationPopupType {
    NORMAL_TOP,
    NORMAL_BOTTOM,
    DARK_NORMAL,
    DARK_RCD_WORDS
}
