/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.themis.kernel.adapter;

import android.os.Bundle;

public class IPageFactory {
    public Object createPage(Object p0, String p1, Bundle p2) {
        return null;
    }
}
