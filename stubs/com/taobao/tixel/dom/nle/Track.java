/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom.nle): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom.nle;

public class Track {
    public String getName() {
        return null;
    }
}
