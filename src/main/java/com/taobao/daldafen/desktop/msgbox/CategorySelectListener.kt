/*
 * Turns a click on a category list item into closing the bottom sheet and selecting the tab at the
 * same position.
 */
package com.taobao.daldafen.desktop.msgbox

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taobao.daldafen.desktop.msgbox.adapter.CategoryListAdapter

class CategorySelectListener(private val dialog: BottomSheetDialog, private val activity: MessageBoxActivity) :
    CategoryListAdapter.OnItemClickListener {

    override fun onItemClick(position: Int) {
        dialog.dismiss()
        activity.mTabLayout.getTabAt(position)?.select()
    }
}
