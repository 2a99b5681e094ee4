/*
 * Shared constants: the three drag action codes passed to ChatHeadsListener callbacks, and a head
 * width read once from a dimension resource when the interface is first loaded.
 */
package com.taobao.daldafen.module.im.floatball.widget;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;

public interface ChatHeadViewContainer {
    int ACTION_DRAG_START = 0;// 拖动开始。
    int ACTION_DRAG_DROP = 1;// 拖动结束。
    int ACTION_DRAG_MOVE = 2;// 拖动中。
    int chatheadWidth = (int) AppContext.getInstance().getContext().getResources().getDimension(R.dimen.ww_avatar_w_h);
}
