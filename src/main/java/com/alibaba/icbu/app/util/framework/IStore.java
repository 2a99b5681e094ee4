package com.alibaba.icbu.app.util.framework;

/**
 * Stores byte arrays under integer keys, for one backing store per implementation.
 */
public interface IStore {
    /**
     * put Data
     */
    public abstract int putData(int keyID, byte[] data);
    
    /**
     * get Data
     */
    public abstract byte[] getData(int keyID);

    /**
     * remove store
     */
    public abstract int remove();
    
    /**
     * commit store
     */
    public abstract int commit();
}
