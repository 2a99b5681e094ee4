/*
 * Stand-in for the Flutter engine (io.flutter.embedding.engine.plugins.activity): a plugin told when
 * an activity hosts its engine and when it stops doing so.
 */
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
