/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.builder): keeps the network loader the
 * program hands over; written from what its callers use.
 */
package com.taobao.phenix.builder;

public class HttpLoaderBuilder {
    private Object mLoader;

    public HttpLoaderBuilder with(Object loader) {
        this.mLoader = loader;
        return this;
    }

    public Object build() {
        return mLoader;
    }
}
