package com.taobao.daldafen.module.im.domain;

/**
 * Maps the integer conversation codes to constants. For example, 30 maps to TRIBE_NORMAL.
 */
public enum WWConversationType {
    //p2p单聊会话
    P2P(0),
    //群
    TRIBE_NORMAL(30),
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
        // A null or unmatched code, such as 5, yields UNKNOWN, never null.
        if (null != type) {
            for (WWConversationType bType : WWConversationType.values()) {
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
