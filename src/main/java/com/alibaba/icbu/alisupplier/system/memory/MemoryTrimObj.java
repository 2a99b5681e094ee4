package com.alibaba.icbu.alisupplier.system.memory;

/**
 * An object whose memory can be released when the system asks.
 */
public interface MemoryTrimObj {
    String getName();

    /**
     * 实现裁剪逻辑
     * @param trimType 裁剪的类型
     * @return 裁剪的大小
     */
    long trim(MemoryTrimType trimType);
}
