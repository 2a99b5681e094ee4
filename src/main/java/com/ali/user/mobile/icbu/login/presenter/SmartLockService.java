// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.login.presenter;

import android.content.Intent;
import com.ali.user.mobile.icbu.login.ui.AliUserLoginFragment;

public class SmartLockService {
    /**
     * Holds the fragment passed to setOnSmartLockListener; a later call replaces it.
     */
    private AliUserLoginFragment onSmartLockListener;
    /**
     * Set by setSmartLockEnabled and false until then.
     */
    private boolean smartLockEnabled;

    public SmartLockService() {}

    /**
     * onActivityResult, onDestory and the credential calls have empty bodies, so they do nothing
     * unless a subclass overrides them.
     */
    public void onActivityResult(int arg0, int arg1, Intent arg2) {}
    public void onDestory() {}
    public void requestCredentials(boolean arg0, boolean arg1) {}
    public void saveCredentialIfConnected(String arg0, String arg1) {}
    public void setOnSmartLockListener(AliUserLoginFragment onSmartLockListener) { this.onSmartLockListener = onSmartLockListener; }
    public void setSmartLockEnabled(boolean smartLockEnabled) { this.smartLockEnabled = smartLockEnabled; }

    public interface OnSmartLockListener {
    }
}
