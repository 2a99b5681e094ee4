/*
 * Stand-in for the Flutter engine (io.flutter.plugin.common): a named channel of method calls between
 * the app and Dart. It keeps the handler for calls from Dart; a call to Dart is answered
 * "not implemented", since no Dart code runs here.
 */
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    /** The same as setMethodCallHandler, under the short name some callers use. */
    public void a(MethodCallHandler handler) {
        setMethodCallHandler(handler);
    }

    public MethodCallHandler getMethodCallHandler() {
        return handler;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        if (callback != null) {
            callback.notImplemented();
        }
    }

    /** Handles the calls that come from Dart over the channel. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The answer to one method call. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
