package com.alibaba.intl.android.freeblock.template;

import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;

/**
 * Receives a template once its binary is available.
 */
public interface LoadCallback {

    void loaded(FreeBlockTemplate template);
}
