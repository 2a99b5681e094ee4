/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom.v1): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom.v1;

public class TimeRangeTimeEdit {
    public boolean getRangeStart() {
        return false;
    }

    public Object getRangeEnd() {
        return null;
    }
}
