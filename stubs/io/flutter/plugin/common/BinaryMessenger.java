/*
 * Stand-in for the Flutter engine (io.flutter.plugin.common): sends messages to the Dart side over a
 * named channel and keeps the handler of each channel for messages from it.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Handles a message that came over a channel. */
    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    /** Receives the answer to a message; null when nothing answered. */
    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
