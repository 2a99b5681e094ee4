package com.privivel.preference.core;

import java.util.List;

/**
 * Reads and writes the rows of the key-value store. A null module means KVMeta.DEF_MODULE.
 */
public interface Agent {

    boolean delete(String key, String module);

    KVMeta get(String key, String module);

    /**
     * @return the rows of the module, or null when it has none
     */
    List<KVMeta> getList(String module);

    boolean put(KVMeta kvMeta);

    void delete(String module);

    boolean contains(String key, String module);

    void deleteAll();

    int getLimitLength();

    /**
     * Values longer than this are refused with LargeValueException; zero or less for no limit.
     */
    void setValueLimitLength(int value);
}
