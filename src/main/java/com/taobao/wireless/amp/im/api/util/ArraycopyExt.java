/*
 * Copies successive slices out of one source array, keeping a read offset that each copyFrom
 * advances by the copied length.
 */
package com.taobao.wireless.amp.im.api.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ArraycopyExt {

    private int offset = 0;

    static {
        ReportUtil.by(960205833);
    }

    public ArraycopyExt() {
        super();
    }

    public ArraycopyExt(int offset) {
        super();
        this.offset = offset;
    }

    /**
     * Reads from the current offset, not from zero.
     */
    public void copyFrom(Object src, Object dest, int destPos, int length) {
        System.arraycopy(src, offset, dest, destPos, length);
        offset += length;

    }

    public int getOffset() {
        return offset;
    }

}
