/*
 * Keeps one process-wide manager that hands out SecStorage objects and caches one per file name,
 * so repeated requests for the same name share an instance. init must run before getInstance
 * returns anything other than null.
 */
package com.alibaba.icbu.app.util.storage;

import java.util.Hashtable;

public class SecStorageManager {

    /* singleton instance */
    private static SecStorageManager instance;
    
    /* SecStorage pool */
    private Hashtable<String, SecStorage> storages = new Hashtable<String, SecStorage>();;

    /**
     * 创建单例
     */
    public static void init() {
        instance = new SecStorageManager();
    }

    /**
     * 获取单例
     */
    public static SecStorageManager getInstance() {
        return instance;
    }

    /**
     * 检查名字为fileName是否已经打开过了，如果打开过了，则直接返回，没有打开则创建一个对象并返回
     * @param fileName 保存的文件名
     * @return SecStorage对象
     */
    public SecStorage getSecStorage(String fileName) {
        // A null fileName makes Hashtable.get throw NullPointerException.
        SecStorage secStorage = storages.get(fileName);
        if (secStorage == null) {
        	secStorage = new SecStorage(fileName);
        	storages.put(fileName, secStorage);
        }
        return secStorage;
    }
}
