/*
 * Stand-in for the Flutter engine (io.flutter.plugins.sharedpreferences): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.flutter.plugins.sharedpreferences;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Handles the shared-preferences channel's calls that keep big strings in files. */
public interface FileStoreMethodCallHandler {
    void onMethodCall(MethodCall call, MethodChannel.Result result);

    void validBigString(MethodCall call, MethodChannel.Result result);

    boolean isHandleByFileStore(MethodCall call);
}
