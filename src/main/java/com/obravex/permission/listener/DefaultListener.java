package com.obravex.permission.listener;

import com.obravex.permission.RationaleCallBack;

/** A listener that shows no explanation of its own and goes straight on to the system request. */
public abstract class DefaultListener implements PermissionListener {
    @Override
    public void onShouldShowRationale(String[] permissions, RationaleCallBack callBack) {
        callBack.continueCheck();
    }
}
