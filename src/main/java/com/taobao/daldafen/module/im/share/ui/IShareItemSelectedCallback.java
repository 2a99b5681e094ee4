/*
 * Lets the list adapter ask whether a target is already chosen, and lets a row report a tap on a
 * target.
 */
package com.taobao.daldafen.module.im.share.ui;

import android.view.View;

import com.taobao.daldafen.module.im.share.controller.ShareTarget;

/**
 *
 * @Description: 分享列表项选择回调函数
 * 
 */
public interface IShareItemSelectedCallback {

    boolean isAdded(ShareTarget item);

    void clickItem(View v, ShareTarget item);

}
