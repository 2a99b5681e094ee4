package com.alibaba.icbu.iwb.extension.container;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * A fragment that shows a plugin page; its activity hands it back presses, key and touch events
 * first.
 */
public interface IQAPFragment {

    /**
     * @return true when the page handled the back press
     */
    boolean onBackPressed();

    /**
     * The page was opened again with new arguments.
     */
    void onNewIntent();

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean dispatchTouchEvent(MotionEvent ev);
}
