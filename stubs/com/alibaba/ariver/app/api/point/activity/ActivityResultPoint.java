/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.app.api.point.activity): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.app.api.point.activity;

import android.content.Intent;

public interface ActivityResultPoint {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onInitialized();

    void onFinalized();
}
