// Stand-in for the AMP messaging SDK: MessageStatusEx. Send state of a stored message, with its read state. The code is the constant's name; toString returns it.
package com.taobao.tao.amp.emu;

public enum MessageStatusEx {
    sending("sending"), failed("failed"), send("send"), unread("unread"), read("read");

    private final String code;

    MessageStatusEx(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }
}
