/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.builder): builds, once, the byte pool
 * of the loader.
 */
package com.taobao.phenix.builder;

import com.taobao.phenix.bytes.BytesPool;

public class BytesPoolBuilder {
    private BytesPool mPool;

    public synchronized BytesPool build() {
        if (mPool == null) {
            mPool = new BytesPool();
        }
        return mPool;
    }
}
