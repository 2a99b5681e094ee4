/*
 * Handler registered through SellerImBizProvider for taps on the floating chat window.
 */
package com.taobao.daldafen.module.im.utils;

import android.content.Context;

public interface FloatChatService {

    /**
     * 点击悬浮窗回调
     */
    void onFloatClick(Context context);

}
