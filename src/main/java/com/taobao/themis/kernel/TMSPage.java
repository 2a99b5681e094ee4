/*
 * A container page whose methods do nothing: it never reports itself destroyed, has no owning
 * node, and render answers null.
 */
package com.taobao.themis.kernel;

import android.content.Intent;

public class TMSPage {
    public boolean isDestroyed() {
        return false;
    }

    public void destroy() {
    }

    public void sendEventToRender(String p0, Object p1) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public Node getInstance() {
        return null;
    }

    public Object render(Object p0) {
        return null;
    }
}
