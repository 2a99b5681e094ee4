/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.entity): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.entity;

import java.io.InputStream;

public class ResponseData {
    public boolean inputStream;
    public boolean length;

    public ResponseData(InputStream p0, int p1) {
    }

    public void release() {
    }
}
