// Stand-in for the outside library com.alibaba.ability.localization (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.ability.localization;

import android.app.Application;

/** Looks strings up in the application's resources for the current locale. */
public class Localization {

    /** The string of resource id, or "" without an application or such a resource. */
    public static String localizedString(int id) {
        Application app = LocalizationManager.INSTANCE.getApplication();
        if (app == null) {
            return "";
        }
        try {
            return app.getString(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The string resource of that name; the name itself where there is none. */
    public static String localizedString(String name) {
        Application app = LocalizationManager.INSTANCE.getApplication();
        if (app == null || name == null) {
            return name;
        }
        int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
        return id != 0 ? localizedString(id) : name;
    }
}
