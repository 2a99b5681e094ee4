/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.entity): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.entity;

import java.io.InputStream;

/**
 * The undecoded data of an image: bytes in memory (type 1) or a stream (type 3).
 */
public class EncodedData {
    public static final int TYPE_BYTES = 1;
    public static final int TYPE_STREAM = 3;

    public final int type;
    public final byte[] bytes;
    public final int offset;
    public final int length;
    public final InputStream inputStream;

    public EncodedData(byte[] bytes, int offset, int length) {
        this.type = TYPE_BYTES;
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
        this.inputStream = null;
    }

    public EncodedData(InputStream inputStream, int length) {
        this.type = TYPE_STREAM;
        this.bytes = null;
        this.offset = 0;
        this.length = length;
        this.inputStream = inputStream;
    }
}
