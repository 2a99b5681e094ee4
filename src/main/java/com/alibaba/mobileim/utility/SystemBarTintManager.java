package com.alibaba.mobileim.utility;

/**
 * Status bar tint helper: both setters return null, and the constructors keep nothing from their
 * arguments.
 */
public class SystemBarTintManager {
    public SystemBarTintManager() {}
    public SystemBarTintManager(android.app.Activity arg0) {}
    public Object setStatusBarTintEnabled(boolean arg0) { return null; }
    public Object setStatusBarTintResource(int arg0) { return null; }
}
