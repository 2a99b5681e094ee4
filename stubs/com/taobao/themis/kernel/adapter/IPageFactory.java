/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.themis.kernel.adapter;

import android.os.Bundle;

public class IPageFactory {
    /** A page of the instance; no page engine runs in this build, so it renders nothing. */
    public com.taobao.themis.kernel.TMSPage createPage(Object instance, String url, Bundle extraData) {
        return new com.taobao.themis.kernel.TMSPage();
    }
}
