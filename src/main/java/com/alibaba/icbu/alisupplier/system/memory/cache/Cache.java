/*
 * Abstract keyed cache bound to an account id and a capacity, with storage left to subclasses.
 * reset switches the owner and capacity and then calls clear, so one instance can be reused for
 * another account; setCapacity changes only the limit and leaves entries in place.
 */
package com.alibaba.icbu.alisupplier.system.memory.cache;

import com.alibaba.icbu.alisupplier.utils.StringUtils;

public abstract class Cache<K, V> {
    protected String accountId;
    protected int capacity;

    public Cache(String accountId, int capacity) {
        this.accountId = accountId;
        this.capacity = capacity;
    }

    public abstract V get(K key);

    public abstract void put(K key, V value);

    /*检测cache accountId与输入参数accountId是否一致*/
    public boolean equal(String accountId) {
        return StringUtils.equals(this.accountId, accountId);
    }

    public abstract V remove(K key);

    public void reset(String accountId, int capacity) {
        this.accountId = accountId;
        this.capacity = capacity;

        clear();
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public abstract void clear();

}
