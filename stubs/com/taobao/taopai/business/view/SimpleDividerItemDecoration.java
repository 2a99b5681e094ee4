/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.view;

import android.graphics.drawable.Drawable;

public class SimpleDividerItemDecoration {
    public SimpleDividerItemDecoration(Drawable p0) {
    }
}
