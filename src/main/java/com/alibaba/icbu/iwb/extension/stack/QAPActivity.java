/*
 * Forwards every lifecycle, result and input callback to one QAPStackInstance, which owns the page
 * stack. The instance is created in onCreate, and the other overrides assume it exists. Most
 * callbacks run super first and then the stack, but onDestroy tears the stack down before super.
 * For back, touch and key-up events the stack gets the first chance, and the activity's default
 * handling runs only when the stack returns false.
 */
package com.alibaba.icbu.iwb.extension.stack;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

/**
 * The default container activity of plugin pages, used when the app configures none: it hosts the
 * page stack of its QAPStackInstance and hands it the activity's events.
 */
public class QAPActivity extends FragmentActivity {

    private QAPStackInstance mStackInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the stack and passing it the saved state happens before any other callback can
        // reach the field.
        mStackInstance = new QAPStackInstance(this);
        mStackInstance.onActivityCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mStackInstance.onActivityNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStackInstance.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStackInstance.onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStackInstance.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        // The stack is shut down while the activity has not yet run its own destroy.
        mStackInstance.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mStackInstance.onActivityTrimMemory(level);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mStackInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the stack handles back, for example by popping a page, the activity is not
        // finished.
        if (!mStackInstance.onActivityBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Because of the short circuit, an event the stack consumes never reaches the activity's
        // views.
        return mStackInstance.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mStackInstance.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }
}
