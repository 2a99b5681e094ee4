/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.media.task): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.media.task;

public class SequenceBuilder {
    public Object[] getSegments() {
        return null;
    }

    public Object toSingle() {
        return null;
    }

    public void append(String p0, Object p1) {
    }
}
