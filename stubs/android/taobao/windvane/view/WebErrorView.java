/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.view;

import android.content.Context;
import android.widget.FrameLayout;

public class WebErrorView extends FrameLayout {
    public WebErrorView(Context p0) {
        super(p0);
    }
}
