/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.entity): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.entity;

import java.io.InputStream;

public class EncodedData {
    public Object bytes;
    public InputStream inputStream;
    public boolean type;

    public EncodedData(byte[] p0, int p1, int p2) {
    }
}
