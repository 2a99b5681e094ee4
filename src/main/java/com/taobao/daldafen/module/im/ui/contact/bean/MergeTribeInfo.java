/*
 * Pairs one tribe item with an integer type tag; the comparator and the list adapter read the
 * item's name, icon and settings only when the type is not 1 (AMP_TRIBE).
 */
package com.taobao.daldafen.module.im.ui.contact.bean;

import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;

public class MergeTribeInfo {
    public final static int WW_TRIBE = 2;//旺旺群
    public final static int AMP_TRIBE = 1;

    private IXTribeItem mIXTribeItem;
    //1：AmpTribeInfo    2：IXTribeItem
    private int mType;

    public IXTribeItem getIXTribeItem() {
        return mIXTribeItem;
    }

    public void setIXTribeItem(IXTribeItem IXTribeItem) {
        mIXTribeItem = IXTribeItem;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
