/*
 * Forwards at once to AppStart with the extras of the intent that started this activity, then
 * finishes; onCreate calls onNewIntent so a first launch and a new intent take the same path.
 */
package com.alibaba.icbu.app.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent newIntent = new Intent();
        newIntent.putExtras(getIntent());
        newIntent.setClass(this, AppStart.class);
        startActivity(newIntent);

        finish();
    }
}
