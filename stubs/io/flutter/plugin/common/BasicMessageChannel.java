/*
 * Stand-in for the Flutter engine (io.flutter.plugin.common): a named channel of plain messages
 * between the app and Dart. It keeps the handler for messages from Dart; a message to Dart gets a
 * null reply, since no Dart code runs here.
 */
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;
    private MessageHandler<T> handler;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMessageHandler(MessageHandler<T> handler) {
        this.handler = handler;
    }

    public void send(T message) {
        send(message, null);
    }

    public void send(T message, Reply<T> callback) {
        if (callback != null) {
            callback.reply(null);
        }
    }

    /** Handles a message from Dart. */
    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    /** Receives the answer to a message. */
    public interface Reply<T> {
        void reply(T reply);
    }
}
