/*
 * Message for one user's tab update. The constructor sets the user, the kind and the code; number
 * and alert stay at 0 and false until a sender assigns them.
 */
package com.taobao.daldafen.desktop.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;

/**
 * 用于刷新desktop的导航栏。例如当有红点或者气泡展示的时候，更新底部导航栏
 */
public class DesktopTabEvent extends MsgRoot {

    /**
     * Intended values for type; the constructor accepts any int.
     */
    public static final int EVENT_BUBBLE = 1;

    public static final int EVENT_ALERT = 2;

    public long userId;

    public String code;

    public int type;

    public int number;

    public boolean alert;

    public DesktopTabEvent(long userId, int type, String code) {
        this.userId = userId;
        this.type = type;
        this.code = code;
    }
}
