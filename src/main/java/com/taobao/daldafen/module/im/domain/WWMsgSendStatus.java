package com.taobao.daldafen.module.im.domain;

/**
 * Send state of a message as stored in WW_MESSAGE.SEND_STATUS; SENDING is a state of this program
 * on top of the IM SDK's states.
 */
public enum WWMsgSendStatus {
    UNSEND(0),
    SENDED(1),
    RECEIVED(2),
    SENDING(3);

    private final int code;

    WWMsgSendStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns null for a null or unknown code.
     */
    public static WWMsgSendStatus valueOfCode(Integer code) {
        if (code == null) {
            return null;
        }
        for (WWMsgSendStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return null;
    }
}
