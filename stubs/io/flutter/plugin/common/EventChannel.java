/*
 * Stand-in for the Flutter engine (io.flutter.plugin.common): a named channel of events from the app
 * to Dart. It keeps the stream handler that Dart's listening would start.
 */
package io.flutter.plugin.common;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private StreamHandler handler;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        this.handler = handler;
    }

    /** The same as setStreamHandler, under the short name some callers use. */
    public void a(StreamHandler handler) {
        setStreamHandler(handler);
    }

    /** Starts and stops the stream of events when Dart listens or stops listening. */
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /** Where the events of a stream go. */
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
