/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.intf): a plain replacement that lets the
 * program's code run; written from what its callers use.
 * It hands each image request to a PhenixCreator, which loads through Glide.
 */
package com.taobao.phenix.intf;

import android.content.Context;
import com.taobao.phenix.entity.ResponseData;
import java.util.List;

public class Phenix {
    public static final Phenix INSTANCE = new Phenix();
    public Context applicationContext;
    private com.taobao.phenix.decode.EncodedDataInspector mEncodedDataInspector;

    public static Phenix instance() {
        return INSTANCE;
    }

    public Phenix with(Context context) {
        applicationContext = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(applicationContext, null, url);
    }

    public PhenixCreator load(String module, String url) {
        return new PhenixCreator(applicationContext, module, url);
    }

    public boolean cancel(PhenixTicket ticket) {
        return ticket != null && ticket.cancel();
    }

    public ResponseData fetchDiskCache(String p0, String p1, int p2, boolean p3) {
        // Always null in this stub, whatever is asked, whereas Phenix looks the key up in its disk
        // cache and returns the stored bytes.
        return null;
    }

    public Object isGenericTypeCheckEnabled() {
        return null;
    }

    public com.taobao.phenix.decode.EncodedDataInspector getEncodedDataInspector() {
        return mEncodedDataInspector;
    }

    public Phenix setEncodedDataInspector(com.taobao.phenix.decode.EncodedDataInspector inspector) {
        this.mEncodedDataInspector = inspector;
        return this;
    }

    private final com.taobao.phenix.builder.HttpLoaderBuilder mHttpLoaderBuilder =
        new com.taobao.phenix.builder.HttpLoaderBuilder();

    public com.taobao.phenix.builder.HttpLoaderBuilder httpLoaderBuilder() {
        return mHttpLoaderBuilder;
    }

    private final com.taobao.phenix.builder.MemCacheBuilder mMemCacheBuilder =
        new com.taobao.phenix.builder.MemCacheBuilder();

    public com.taobao.phenix.builder.MemCacheBuilder memCacheBuilder() {
        return mMemCacheBuilder;
    }

    /**
     * Does nothing here, unlike Phenix, whose build applies the settings made through its
     * builders; PhenixCreator reads none of those builders.
     */
    public void build() {
    }

    private final com.taobao.phenix.builder.BytesPoolBuilder mBytesPoolBuilder =
        new com.taobao.phenix.builder.BytesPoolBuilder();

    public com.taobao.phenix.builder.BytesPoolBuilder bytesPoolBuilder() {
        return mBytesPoolBuilder;
    }

    public com.taobao.phenix.builder.SchedulerBuilder schedulerBuilder() {
        return new com.taobao.phenix.builder.SchedulerBuilder();
    }

    public PrefetchCreator preload(String bizName, List<String> urls) {
        return new PrefetchCreator(bizName, urls);
    }

    public void h(String p0, boolean p1) {
    }
}
