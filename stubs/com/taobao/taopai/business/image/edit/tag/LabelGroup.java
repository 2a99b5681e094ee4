/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.edit.tag): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.view.View;

public class LabelGroup {
    public int getChildCount() {
        return 0;
    }

    public View getChildAt(int p0) {
        return null;
    }
}
