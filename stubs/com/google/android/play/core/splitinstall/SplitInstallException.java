// Stand-in for Play Core (dynamic feature delivery): no module can be downloaded; requests fail. Only the members the program calls, written from its callers.
package com.google.android.play.core.splitinstall;

public class SplitInstallException extends Exception {
    public SplitInstallException() { super(); }
    public SplitInstallException(String arg0) { super(arg0); }
    public SplitInstallException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public SplitInstallException(Throwable arg0) { super(arg0); }

    public int getErrorCode() {
        return 0;
    }
}
