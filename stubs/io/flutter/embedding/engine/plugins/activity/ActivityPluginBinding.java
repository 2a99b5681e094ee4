/*
 * Stand-in for the Flutter engine (io.flutter.embedding.engine.plugins.activity): the activity a
 * plugin is attached to, and the listeners of its results.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {
    Activity getActivity();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void removeActivityResultListener(PluginRegistry.ActivityResultListener listener);

    void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);

    void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener);
}
