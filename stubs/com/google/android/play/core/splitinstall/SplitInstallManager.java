// Stand-in for Play Core (dynamic feature delivery): no module can be downloaded; requests fail. Only the members the program calls, written from its callers.
package com.google.android.play.core.splitinstall;

import android.app.Activity;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SplitInstallManager {
    public void cancelInstall(int arg0) {}
    public void deferredInstall(List<String> arg0) {}
    public void deferredLanguageInstall(List<Locale> arg0) {}
    public Set<String> getInstalledLanguages() {
        return null;
    }
    public Set<String> getInstalledModules() {
        return null;
    }
    public void getSessionStates() {}
    public void registerListener(SplitInstallStateUpdatedListener arg0) {}
    public void startConfirmationDialogForResult(SplitInstallSessionState arg0, Activity arg1, int arg2) {}
    public void startInstall(Object arg0) {}
}
