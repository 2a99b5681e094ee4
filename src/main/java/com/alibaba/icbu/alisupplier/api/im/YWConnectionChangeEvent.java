/*
 * IM connection change: why gives the cause, state the connection state, code and info the SDK
 * return values, and accountId the account.
 */
package com.alibaba.icbu.alisupplier.api.im;

public class YWConnectionChangeEvent {

    /**
     * 无为.登录页的主动登录。 有为 {@link #WHY_KICKOFF}：被踢下线。 {@link #WHY_LOGIN}：登录。 {@link #WHY_CONNECTION}：连接。
     */
    public int why = 0;

    /**
     * Default of why, so an event that never sets it reads as a normal login.
     */
    public static final int WHY_NORMAL = 0;

    public static final int WHY_KICKOFF = 1;

    public static final int WHY_LOGIN = 2;
    public static final int WHY_CONNECTION = 3;

    /**
     * IM SDK.初始化状态。
     */
    public int state;

    /**
     * State codes do not rise with progress: -3 forced off, -1 disconnected, 0 connecting, 1
     * connected. An unset state is 0, which reads as connecting.
     */
    public static final int STATE_DISCONNECT = -1;

    public static final int STATE_FORCEDISCONNECT = -3;

    public static final int STATE_CONNECTING = 0;

    public static final int STATE_CONNECTED = 1;

    /**
     * IM SDK返回码。
     */
    public int code;

    /**
     * IM SDK返回信息。
     */
    public String info;

    /**
     * 当前状态所属用户ID。
     */
    public String accountId;
}
