// Written from the program's own callers: the members they use.
package com.taobao.android.abilitykit.utils;

import android.content.Context;
import com.alibaba.hermes.im.conversationlist.activity.CLBuyerTagManageActivity;
import com.taobao.qianniu.module.im.ui.openim.chat.TransferToReceptionConfirmActivity;

public class ScreenUtil {
    public static Object dip2px(Context arg0, float arg1) {
        return null;
    }
    public static int dip2px(Context arg0, int arg1) {
        return 0;
    }
    public static int dip2px(CLBuyerTagManageActivity arg0, float arg1) {
        return 0;
    }
    public static int dip2px(TransferToReceptionConfirmActivity arg0, int arg1) {
        return 0;
    }
}
