/*
 * Stand-in for the Flutter engine (io.flutter): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.flutter;

public class FlutterInjector {
    private static FlutterInjector sInstance;
    public static FlutterInjector instance() {
        if (sInstance == null) {
            sInstance = new FlutterInjector();
        }
        return sInstance;
    }

    private final io.flutter.embedding.engine.loader.FlutterLoader flutterLoader =
            new io.flutter.embedding.engine.loader.FlutterLoader();

    public io.flutter.embedding.engine.loader.FlutterLoader flutterLoader() {
        return flutterLoader;
    }
}
