// Stand-in for Play Core (dynamic feature delivery): no module can be downloaded; requests fail. Only the members the program calls, written from its callers.
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState arg0);
}
