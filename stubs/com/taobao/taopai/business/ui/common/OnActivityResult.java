/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.ui.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.ui.common;

import android.content.Intent;

public interface OnActivityResult {
    void onActivityResult(int p0, int p1, Intent p2);
}
