/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.view;

import android.content.Context;

public class WebErrorView {
    public WebErrorView(Context p0) {
    }
}
