package com.alibaba.intl.android.freeblock.engine.abs;

/**
 * The FreeBlock engine of VirtualView templates.
 */
public interface IVvEngine extends IEngine {
}
