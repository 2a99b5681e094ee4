/*
 * Share outcome event carrying only whether the share was canceled.
 */
package com.alibaba.icbu.alisupplier.api.im;

public class WWShareEvent {

    /**
     * 发起分享的account取消分享动作
     */
    public boolean canceled;
}
