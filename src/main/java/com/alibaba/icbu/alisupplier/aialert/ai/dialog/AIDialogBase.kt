/*
 * Base for bottom-sheet dialogs built from a layout resource. onCreate inflates layoutId and hands
 * the view to the subclass's onViewInit before making it the content. It then stretches the window
 * to full width at the bottom. On show, it opens the sheet fully expanded and stops it from being
 * hidden.
 */
package com.alibaba.icbu.alisupplier.aialert.ai.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.icbu.app.seller.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class AIDialogBase(context: Context, val layoutId: Int) : BottomSheetDialog(context, R.style.AIAlertDialogTheme) {

    private fun windowAdjust() {
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            attributes.gravity = Gravity.BOTTOM
        }
        setOnShowListener { dialog ->
            val sheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
            sheet?.let { sheetContainer ->
                val behavior: BottomSheetBehavior<FrameLayout>? = BottomSheetBehavior.from(sheetContainer)
                behavior?.let {
                    // With peek height equal to the sheet's height, the collapsed state still
                    // shows the whole sheet.
                    it.peekHeight = sheetContainer.height
                    it.state = BottomSheetBehavior.STATE_EXPANDED
                    it.isHideable = false
                }
            }
        }
    }

    abstract fun onViewInit(view: View)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent, so the root's XML layout params are not applied here.
        val view = LayoutInflater.from(context).inflate(layoutId, null, false)
        onViewInit(view)
        setContentView(view)
        windowAdjust()
    }

}
