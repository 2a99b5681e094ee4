/*
 * Lets objects join or leave the set that receives memory trim requests.
 */
package com.alibaba.icbu.alisupplier.system.memory;

public interface MemoryTrimRegistry {
    public void registerTrimObj(MemoryTrimObj trimObj);

    public void unregisterTrimObj(MemoryTrimObj trimObj);
}
