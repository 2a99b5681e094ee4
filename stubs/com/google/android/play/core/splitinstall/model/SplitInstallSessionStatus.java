// Stand-in for the outside library com.google.android.play.core.splitinstall.model (not served by a registry): only the members the program calls, written from its callers.
package com.google.android.play.core.splitinstall.model;

public class SplitInstallSessionStatus {
}
