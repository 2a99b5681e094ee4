/*
 * Declares an empty SplashScreen type with no members or behaviour.
 */
package io.flutter.embedding.android;

public class SplashScreen {
}
