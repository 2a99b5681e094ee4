/*
 * Page-dot indicator that takes 1-based page numbers and uses its own image pair for the first
 * dot, while the other dots use the inherited indicator and selectedIndicator drawables.
 */
package com.taobao.daldafen.module.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.PageIndicator;
import com.alibaba.icbu.app.seller.R;

public class WWPageIndicator extends PageIndicator {

    public WWPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WWPageIndicator(Context context) {
        super(context);
    }

    @Override
    public void setCurrentPage(int page) {
        // The cap at pages is applied before the comparison with currentPage, and the floor of 1
        // only after it. For example, with pages = 5, a call with 7 becomes 5 and selects the dot
        // at index 4; a call with 0 compares 0 and then selects index 0.
        page = Math.min(page, pages);
        if (page != currentPage) {
            page = Math.max(1, page);
            page--;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null && child instanceof ImageView) {
                    // The first dot has its own drawables, chosen by whether it is the current
                    // page.
                    if (i == 0) {
                        if (page == i) {
                            ((ImageView) child).setImageResource(R.drawable.jdy_ww_history_unchecked);
                        } else {
                            ((ImageView) child).setImageResource(R.drawable.jdy_ww_history_checked);
                        }
                    } else {
                        if (page == i) {
                            ((ImageView) child).setImageDrawable(selectedIndicator);
                        } else {
                            ((ImageView) child).setImageDrawable(indicator);
                        }
                    }
                }
            }
            // Stored back as 1-based so the next comparison uses the same numbering as the caller.
            currentPage = page + 1;
        }
    }
}
