// Written from the program's own callers: the members they use.
package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.alibaba.taobaotribe.ui.TbMainTribeManageActivity;

public class CeHeadImageView extends ImageView {
    public static Object HeadType;

    public CeHeadImageView(TbMainTribeManageActivity arg0) { super(); }
    public CeHeadImageView(Context arg0) { super(arg0); }
    public CeHeadImageView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public int getHeadRadius() {
        return 0;
    }
    public int getHeadSize() {
        return 0;
    }
}
