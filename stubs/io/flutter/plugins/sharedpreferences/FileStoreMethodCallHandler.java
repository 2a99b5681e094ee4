/*
 * Stand-in for the Flutter engine (io.flutter.plugins.sharedpreferences): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.flutter.plugins.sharedpreferences;

public interface FileStoreMethodCallHandler {
}
