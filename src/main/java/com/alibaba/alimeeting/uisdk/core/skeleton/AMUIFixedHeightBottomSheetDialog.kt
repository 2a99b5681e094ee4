/*
 * Sizes the sheet view, found by the material library's design_bottom_sheet id, to heightPx and
 * opens it expanded with the same peek height. The window is stretched to fill the screen in
 * onCreate, and both onStart and updateDialogHeight apply the stored height.
 */
package com.alibaba.alimeeting.uisdk.core.skeleton

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alibaba.icbu.app.seller.R

/**
 * A bottom sheet dialog of a fixed height in pixels, shown fully expanded; updateDialogHeight
 * changes the height, e.g. after a rotation.
 */
class AMUIFixedHeightBottomSheetDialog(
    context: Context,
    theme: Int,
    private var heightPx: Int
) : BottomSheetDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onStart() {
        super.onStart()
        applyHeight()
    }

    fun updateDialogHeight(heightPx: Int) {
        this.heightPx = heightPx
        applyHeight()
    }

    private fun applyHeight() {
        // Before the content exists the sheet view is not found and nothing changes; onStart
        // applies the stored height later.
        val sheet = findViewById<View>(R.id.design_bottom_sheet) ?: return
        sheet.layoutParams = sheet.layoutParams?.apply { height = heightPx }
        val behavior = BottomSheetBehavior.from(sheet)
        // Peek height equals the full height, so collapsing would show the same size as the
        // expanded sheet.
        behavior.peekHeight = heightPx
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
