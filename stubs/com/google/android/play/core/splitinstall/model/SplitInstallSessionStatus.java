// Stand-in for Play Core (dynamic feature delivery): no module can be downloaded; requests fail. Only the members the program calls, written from its callers.
package com.google.android.play.core.splitinstall.model;

public class SplitInstallSessionStatus {
    public static final int CANCELED = 1;
    public static final int CANCELING = 2;
    public static final int DOWNLOADED = 3;
    public static final int DOWNLOADING = 4;
    public static final int FAILED = 5;
    public static final int INSTALLED = 6;
    public static final int INSTALLING = 7;
    public static final int PENDING = 8;
    public static final int REQUIRES_USER_CONFIRMATION = 9;
    public static final int UNKNOWN = 10;
}
