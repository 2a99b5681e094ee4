/*
 * Stand-in for the Flutter engine (io.flutter.plugin.localization): tells Dart the locales of the
 * device; it keeps the last configuration it was given.
 */
package io.flutter.plugin.localization;

import android.content.res.Configuration;

public class LocalizationPlugin {
    private Configuration configuration;

    public void sendLocalesToFlutter(Configuration config) {
        this.configuration = config;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
