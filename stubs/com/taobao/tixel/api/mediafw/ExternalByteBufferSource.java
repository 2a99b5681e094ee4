/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.mediafw): a source that pushes byte
 * buffers to the receiver it is given.
 */
package com.taobao.tixel.api.mediafw;

import com.taobao.taopai.mediafw.TypedConsumerPort;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

public interface ExternalByteBufferSource {
    void startReceiving(TypedConsumerPort<ByteBuffer> receiver);

    Future<Void> stopReceiving(TypedConsumerPort<ByteBuffer> receiver);
}
