/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.decode): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.decode;

import com.taobao.phenix.entity.EncodedData;

/**
 * Sees the downloaded data of each image before it is decoded and may hand back other data.
 */
public interface EncodedDataInspector {
    EncodedData inspectEncodedData(String url, EncodedData encodedData);
}
