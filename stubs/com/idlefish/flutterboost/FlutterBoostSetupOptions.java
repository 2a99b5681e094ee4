/*
 * Stand-in for the FlutterBoost host (com.idlefish.flutterboost): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.idlefish.flutterboost;

public class FlutterBoostSetupOptions {
    public static class Builder {
        public void shellArgs(String[] p0) {
        }

        public void shouldOverrideBackForegroundEvent(boolean p0) {
        }

        public FlutterBoostSetupOptions build() {
            return new FlutterBoostSetupOptions();
        }
    }
}
