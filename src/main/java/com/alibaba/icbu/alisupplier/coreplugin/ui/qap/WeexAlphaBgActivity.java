/*
 * Closes itself whenever a new intent reaches an instance that is already running, instead of
 * handling that intent.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

import android.content.Intent;

public class WeexAlphaBgActivity extends QAPCustomActivity{

    @Override
    protected void onNewIntent(Intent intent) {
        finish();
    }
}
