/*
 * Stand-in for the Flutter engine (io.flutter.embedding.loader): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.flutter.embedding.loader;

public class FlutterLibraryLoader {
    public static Object getInstance() {
        return null;
    }
}
