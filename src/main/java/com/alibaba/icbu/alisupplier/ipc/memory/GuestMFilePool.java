package com.alibaba.icbu.alisupplier.ipc.memory;

import android.content.Context;
import android.util.ArrayMap;

import com.alibaba.icbu.alisupplier.ipc.memory.exception.MFileException;

import java.lang.ref.WeakReference;

/**
 *
 * A pool for {@link MFile}s in other processes. The same {@link MFile} object can't be shared
 * directly between processes: a FileDescriptor can only be transferred by the binder mechanism,
 * so each process just keeps one reference for an {@link MFile} obtained from the provider.
 */
class GuestMFilePool {

    private final static String                             TAG = "GuestMFilePool"                                   ;
    private final static GuestMFilePool instance                 = new GuestMFilePool()                            ;

    /**
     * Values are weak, so an MFile no longer used elsewhere can be collected and is then reopened
     * from the provider.
     */
    private              ArrayMap<String, WeakReference<MFile>> map = new ArrayMap<String, WeakReference<MFile>>(5)   ;

    public GuestMFilePool(){}

    public synchronized MFile get(final Context context,final String name,final int len) throws MFileException{
        WeakReference<MFile> mapRef = map.get(name);
        MFile file=null;
        // A cached file is reused only while it is still reachable, mapped and its descriptor
        // open.
        if (mapRef != null&&(file=mapRef.get())!=null&& file.valid()){
            if (SystemUtils.DEBUG) SystemUtils.logD(TAG,"get from cache,desc "+file);
            return file;
        }else{
            map.remove(name);
            // A reachable but invalid entry is closed before it is replaced.
            SystemUtils.closeQuietly(file);
            // The provider creates the host's file for this name and length, or reuses it, and
            // hands back a duplicated descriptor.
            file = ProviderUtils.openFile(context, name, len);
            if (SystemUtils.DEBUG) SystemUtils.logD(TAG,"get from remote,desc "+file);
            map.put(name, new WeakReference<MFile>(file));
            return file;
        }
    }

    public static GuestMFilePool getInstance() {
        return instance;
    }
}
