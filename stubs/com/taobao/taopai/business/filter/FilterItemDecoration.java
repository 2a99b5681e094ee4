/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.filter): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.filter;

import android.content.Context;

public class FilterItemDecoration {
    public FilterItemDecoration(Context p0) {
    }
}
