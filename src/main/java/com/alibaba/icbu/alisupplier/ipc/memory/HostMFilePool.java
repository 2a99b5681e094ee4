/*
 * Keeps this process's own MFiles by name in one synchronized map and creates an ashmem file on a
 * miss. get returns a cached file only when its length matches and it is still valid. An invalid
 * file is replaced by a new one of the same length, and its bytes are copied over while its
 * mapping is still active. delete drops the file and closes it.
 */
package com.alibaba.icbu.alisupplier.ipc.memory;

import android.util.ArrayMap;

import com.alibaba.icbu.alisupplier.ipc.memory.exception.MFileException;

class HostMFilePool {

    private final static String                     TAG         = "MFilePool"                           ;
    private final static HostMFilePool    instance    = new HostMFilePool()                ;

    private ArrayMap<String, MFile> arrayMap = new ArrayMap<String, MFile>(5);

    private HostMFilePool(){}

    public synchronized void delete(final String name){
        MFile file = arrayMap.remove(name);
        if (file!=null) file.close();
    }

    public synchronized MFile get(final String name,final int len) throws MFileException{
        MFile file = arrayMap.get(name);
        if (file!=null){
            // A length mismatch throws instead of resizing: a file cached at 64 bytes and asked
            // for at 128 fails.
            if (file.length()!=len) throw new MFileException("length invalid,"+
                    "current f len "+file.length()+
                    " dst len "+len);
            if (file.valid()){
                if (SystemUtils.DEBUG) SystemUtils.logD(TAG, "get from cache,desc "+file);
                return file;
            }
            arrayMap.remove(name);
            if (SystemUtils.DEBUG) SystemUtils.logE(TAG, "get - reuse invalid");
        }
        MFile lastFile=file;
        file = MFile.create(name,len);
        // lastFile is non-null here only when its length matched len, so copying _len bytes fits
        // the new file.
        if (lastFile!=null&&!lastFile.isDeactivated()) {
            int _len=lastFile.length();
            byte[] buff = new byte[_len];
            try {
                lastFile.readBytes(buff,0,0,_len);
                file.writeBytes(buff,0,0,_len);
            } catch (Exception e) {
                if (SystemUtils.DEBUG) SystemUtils.logE(TAG,"get - reuse invalid and copy failed",e);
            }
        }
        arrayMap.put(name,file);
        if (SystemUtils.DEBUG) SystemUtils.logD(TAG,"new file, name "+name+" len "+file.length());
        return file;
    }

    public static HostMFilePool getInstance() {
        return instance;
    }
}
