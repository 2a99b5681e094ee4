/*
 * Process-wide holder for at most one launch, one page and one view extension, reached through a
 * lazily created singleton. Setters replace the held extension, and getters return null until the
 * matching setter has run, so callers must check for null.
 */
package com.taobao.monitor.impl.extension;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ProcessExtensionManager {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ProcessExtensionManager sInstance;

    public static ProcessExtensionManager getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two racing threads from each constructing one.
        if (sInstance == null) {
            synchronized (ProcessExtensionManager.class) {
                if (sInstance == null) {
                    sInstance = new ProcessExtensionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each field holds a single extension; calling its setter again replaces the earlier one.
     */
    private LaunchProcessExtension launchProcessExtension;
    private PageProcessExtension pageProcessExtension;
    private ViewProcessExtension viewProcessExtension;

    private ProcessExtensionManager() {

    }

    @Nullable
    public LaunchProcessExtension getLaunchProcessExtension() {
        return launchProcessExtension;
    }

    @Nullable
    public PageProcessExtension getPageProcessExtension() {
        return pageProcessExtension;
    }

    @Nullable
    public ViewProcessExtension getViewProcessExtension() {
        return viewProcessExtension;
    }

    public void setLaunchProcessExtension(@NonNull LaunchProcessExtension launchProcessExtension) {
        this.launchProcessExtension = launchProcessExtension;
    }

    public void setPageProcessExtension(@NonNull PageProcessExtension pageProcessExtension) {
        this.pageProcessExtension = pageProcessExtension;
    }

    public void setViewProcessExtension(@NonNull ViewProcessExtension viewProcessExtension) {
        this.viewProcessExtension = viewProcessExtension;
    }
}
