// Stand-in for the AMP messaging SDK: PicMessageType. Kinds of picture message: a normal picture or an emotion. The code is the constant's name; toString returns it.
package com.taobao.tao.amp.emu;

public enum PicMessageType {
    normal("normal"), emotion("emotion");

    private final String code;

    PicMessageType(String code) {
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
