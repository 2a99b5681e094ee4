package com.cyrarex.kaka.decode;

import java.io.Serializable;

/**
 * What the native decoder found: the kind of code (0 barcode, 1 QR code, 2 express number), the
 * raw bytes it read, and the text made from them.
 */
public class DecodeResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public byte[] bytes;
    public String strCode;

    @Override
    public String toString() {
        return "DecodeResult{type=" + type + ", strCode=" + strCode + "}";
    }
}
