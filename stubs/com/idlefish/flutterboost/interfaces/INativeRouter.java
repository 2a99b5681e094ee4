/*
 * Stand-in for the FlutterBoost host (com.idlefish.flutterboost.interfaces): the router that opens a
 * native page for a Flutter route; written from what its callers use.
 */
package com.idlefish.flutterboost.interfaces;

public interface INativeRouter {
    void openContainer(android.content.Context context, String url, java.util.Map<String, Object> urlParams,
            int requestCode, java.util.Map<String, Object> exts);
}
