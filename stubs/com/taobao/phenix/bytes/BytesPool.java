/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.bytes): a pool of byte buffers for
 * decoding. Buffers are kept by size and handed out again.
 */
package com.taobao.phenix.bytes;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class BytesPool {
    private final Map<Integer, Deque<byte[]>> mFree = new HashMap<>();

    public synchronized byte[] offer(int length) {
        Deque<byte[]> free = mFree.get(length);
        byte[] bytes = free == null ? null : free.poll();
        return bytes != null ? bytes : new byte[length];
    }

    public synchronized void release(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        Deque<byte[]> free = mFree.get(bytes.length);
        if (free == null) {
            free = new ArrayDeque<>();
            mFree.put(bytes.length, free);
        }
        free.push(bytes);
    }
}
