/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.api.viewmodel): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.api.viewmodel;

import android.view.KeyEvent;

public class RenderJobViewModel {
    public Object videoRenderTime;

    public void notifyPropertyChanged(int p0) {
    }

    public boolean onKeyDown(int p0, KeyEvent p1) {
        return false;
    }
}
