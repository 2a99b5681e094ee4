// Stand-in for Play Core (dynamic feature delivery): no module can be downloaded; requests fail. Only the members the program calls, written from its callers.
package com.google.android.play.core.splitinstall;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplitInstallManager {
    private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

    /** Nothing is ever installed on demand here: every module the app has is in the base. */
    public Set<String> getInstalledModules() {
        return Collections.unmodifiableSet(new HashSet<String>());
    }

    public Set<String> getInstalledLanguages() {
        return Collections.unmodifiableSet(new HashSet<String>());
    }

    public Task<Integer> startInstall(SplitInstallRequest request) {
        return Task.forException(new SplitInstallException("No dynamic feature delivery on this device"));
    }

    public Task<Void> deferredInstall(List<String> moduleNames) {
        return Task.forException(new SplitInstallException("No dynamic feature delivery on this device"));
    }

    public Task<Void> deferredLanguageInstall(List<Locale> languages) {
        return Task.forException(new SplitInstallException("No dynamic feature delivery on this device"));
    }

    public Task<Void> cancelInstall(int sessionId) {
        return Task.forResult(null);
    }

    /** No session is ever running. */
    public Task<List<SplitInstallSessionState>> getSessionStates() {
        return Task.forResult((List<SplitInstallSessionState>) new ArrayList<SplitInstallSessionState>());
    }

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** No session asks for confirmation, so there is no dialog to show. */
    public boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity, int requestCode) {
        return false;
    }
}
