// Stand-in for the outside library com.google.android.play.core.splitinstall (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.play.core.splitinstall;

public class SplitInstallException {
}
