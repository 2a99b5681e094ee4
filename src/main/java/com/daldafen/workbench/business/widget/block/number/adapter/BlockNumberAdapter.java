/*
 * Grid adapter whose own behaviour is folding: with needFoldNumbers set, getCount caps the
 * parent's count at nine cells, so a grid with more entries shows only the first nine.
 * needShowTips is only stored and read back here.
 */
package com.daldafen.workbench.business.widget.block.number.adapter;

import android.content.Context;

import com.daldafen.workbench.component.GridViewAdapter;
import com.daldafen.workbench.component.GridViewItemType;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;

public class BlockNumberAdapter extends GridViewAdapter {
    private boolean needFoldNumbers = false;
    private boolean needShowTips = false;

    static {
        ReportUtil.by(124456649);
    }

    public BlockNumberAdapter(Context context, HashMap<GridViewItemType, Integer> hashMap, boolean isOwner) {
        super(context, hashMap, isOwner);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Example: the parent reports 12 with folding on, so 9 is returned; with 7, or with
        // folding off, the parent's count passes through unchanged.
        if (needFoldNumbers && count > 9) {
            count = 9;
        }
        return count;
    }

    public boolean isNeedFoldNumbers() {
        return needFoldNumbers;
    }

    public void setNeedFoldNumbers(boolean needFoldNumbers) {
        this.needFoldNumbers = needFoldNumbers;
    }

    public boolean isNeedShowTips() {
        return needShowTips;
    }

    public void setNeedShowTips(boolean needShowTips) {
        this.needShowTips = needShowTips;
    }
}
