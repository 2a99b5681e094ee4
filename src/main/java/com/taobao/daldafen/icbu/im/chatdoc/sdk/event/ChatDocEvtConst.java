/*
 * Int constants 1 to 4 that name event states: notice only, no data, data update and response
 * error.
 */
package com.taobao.daldafen.icbu.im.chatdoc.sdk.event;

public class ChatDocEvtConst {
    /**
     * 仅仅用于更新UI，无数据
     */
    public static final int ONLY_NOTICE = 1;
    public static final int NO_DATA = 2;

    public static final int UPDATE_DATA = 3;

    public static final int RESPONSE_ERROR = 4;

}
