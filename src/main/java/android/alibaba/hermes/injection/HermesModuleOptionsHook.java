package android.alibaba.hermes.injection;

import android.alibaba.hermes.HermesModuleOptions;

/**
 * The application's part in the chat (hermes) module: see HermesManager.initialize.
 */
public interface HermesModuleOptionsHook {

    /**
     * Sets up what the chat module needs from the application; called once by initialize.
     */
    void initAtmRuntimeEnv();

    /**
     * @return the chat module's options (cards, features), or null for the module's defaults
     */
    HermesModuleOptions buildHermesModuleOptions();

    /**
     * Shows or hides the floating chat widget's settings; a hook without such a widget leaves it
     * as is.
     */
    default void displayWidgetSettings(boolean display) {
    }
}
