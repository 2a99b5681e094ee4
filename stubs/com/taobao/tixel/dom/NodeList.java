/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.dom): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.dom;

public class NodeList<T> {
    public int getLength() {
        return 0;
    }

    public int item(int p0) {
        return 0;
    }
}
