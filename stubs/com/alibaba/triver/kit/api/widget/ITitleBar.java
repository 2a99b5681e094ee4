/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.kit.api.widget): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.kit.api.widget;

import com.alibaba.triver.kit.api.Page;

public class ITitleBar {
    public void attachPage(Page p0) {
    }
}
