package com.taobao.taopai.business.module.upload;

import android.view.MenuItem;

public class TaskListenerImpl {
    public void onTaskCountChanged(int p0) {
    }

    public void finish() {
    }

    public boolean onOptionsItemSelected(MenuItem p0) {
        return false;
    }
}
