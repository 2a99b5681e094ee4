/*
 * Enumerates message kinds by numeric code, including some negative codes. valueOfCode maps a code
 * back to its constant and returns UNSUPPORT (code -999) for any code with no constant, so it
 * never returns null.
 */
package com.taobao.daldafen.module.im.domain;

public enum WWMessageType {
    TEXT(0),
    IMAGE(1),
    AUDIO(2),
    VIDEO(3),

    GIF_EMOTICON(4),
    SYSTEM(5),
    SYSTEM_TIP(-3),

    MSG_PLACEHOLDER(6),//消息占位，当消息分类不支持时传这个type来占位，避免占位文字都显示不出来

    MSG_FILE_DOWNLOAD_URL(7),

    LOCATION(8),

    P2P_GOODS(9),

    TRADE_INFOS(10),

    TRIBE_SYSMSG_INVITE(32),

    TRIBE_SYSMSG_INTRIBE(33),

    TRIBE_SYSMSG_OUTTRIBE(34),

    TRIBE_SYSMSG_DELUID(35),

    TRIBE_SYSMSG_STOPUSE(36),

    CONTACT_ADD_REQUEST(11),

    CONTACT_RECOMMEND(12),

    TEMPLATE_MSG(65), //模版消息
    MY_COMPUTER(66),//我的电脑消息
    TRIBE_TEMPLATE_MSG(211),//群模版消息
    MOCK_P2P(67), //模拟P2P消息

    IM_VARIABLE_MSG(112),

    IM_FILE_TRANSFER(113),

    IM_SYSTEM(-1),

    UNSUPPORT(-999);  //消息类型不支持

    private int typeCode;

    WWMessageType(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getCode() {
        return typeCode;
    }

    public static WWMessageType valueOfCode(int typeCode) {
        // Linear scan: 4 gives GIF_EMOTICON, while 13 has no constant and gives UNSUPPORT, the
        // same result as passing -999 itself.
        for (WWMessageType wwMessageType : WWMessageType.values()) {
            if (wwMessageType.getCode() == typeCode) {
                return wwMessageType;
            }
        }
        return UNSUPPORT;
    }
}
