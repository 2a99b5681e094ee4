/*
 * Stand-in for the Flutter engine (io.flutter.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.flutter.view;

public class FlutterNativeView {
}
