/*
 * Lists conversation kinds, each bound to an integer code, with a lookup from a code to its
 * constant.
 */
package com.taobao.daldafen.module.im.domain;

public enum WWConversationType {
    //p2p单聊会话
    P2P(0),
    //与自己的电脑
    MY_COMPUTER(1),
    //群
    TRIBE_NORMAL(30),
    //官方群
    AMP_TRIBE(31),
    //群系统消息
    TRIBE_SYSTEM(32),
    //加好友请求
    CONTACT_ADD_REQ(40),
    //未知
    UNKNOWN(-999);

    private int type;

    private WWConversationType(int type) {
        this.type = type;
    }

    /**
     * 根据WxConversationType.type获取type对应的wx类型对象
     * @param type wx类型对象typ
     * @return 对应的wx类型
     */
    public static WWConversationType valueOf(Integer type) {
        // A null or unmatched code yields UNKNOWN rather than an exception, e.g. 30 gives
        // TRIBE_NORMAL and 5 gives UNKNOWN.
        if (null != type) {
            for (WWConversationType bType : WWConversationType.values()) {
                // type is unboxed here, so the match is by value.
                if (type == bType.getType()) {
                    return bType;
                }
            }
        }
        return UNKNOWN;
    }


    public int getType() {
        return type;
    }

}
