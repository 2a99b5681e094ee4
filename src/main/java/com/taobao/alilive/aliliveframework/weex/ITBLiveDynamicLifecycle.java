package com.taobao.alilive.aliliveframework.weex;

import android.view.KeyEvent;

/**
 * The page lifecycle a live dynamic view follows; onKeyDown tells whether the key was consumed.
 */
public interface ITBLiveDynamicLifecycle {
    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onVisible();

    void onInvisible();

    boolean onKeyDown(int keyCode, KeyEvent event);
}
