package com.alibaba.icbu.tango.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the activities that host tango pages. Components look up the view that holds the page
 * through getContentId(): the window's content view unless a subclass holds the page elsewhere.
 */
public abstract class DemoActivity extends FragmentActivity {

    public int getContentId() {
        return android.R.id.content;
    }
}
