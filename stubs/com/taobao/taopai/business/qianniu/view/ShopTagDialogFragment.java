/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.qianniu.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.qianniu.view;

import java.util.ArrayList;

public class ShopTagDialogFragment {
    private Object mOkCallback;

    public static ShopTagDialogFragment newInstance(ArrayList<String> p0, String p1) {
        return null;
    }

    public Object setOkCallback(Object p0) {
        this.mOkCallback = p0;
        return null;
    }

    public void show(Object p0, String p1) {
    }

    public interface Callback {
        default void finish() {
        }
    }
}
