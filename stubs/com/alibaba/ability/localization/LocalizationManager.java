// Stand-in for the outside library com.alibaba.ability.localization (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.ability.localization;

import android.app.Application;

/** Holds the application whose resources localized strings come from. */
public class LocalizationManager {
    public static final LocalizationManager INSTANCE = new LocalizationManager();

    private volatile Application application;

    private LocalizationManager() {
    }

    /** The running application. */
    public Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Throwable ignored) {
                // no running application
            }
        }
        return application;
    }
}
