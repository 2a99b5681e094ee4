/*
 * Stand-in for the FlutterBoost host (com.idlefish.flutterboost.interfaces): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.idlefish.flutterboost.interfaces;

public class INativeRouter {
}
