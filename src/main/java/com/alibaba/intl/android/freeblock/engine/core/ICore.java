package com.alibaba.intl.android.freeblock.engine.core;

import android.content.Context;

/**
 * A template runtime shared by every FreeBlock engine of its kind.
 */
public interface ICore {

    /**
     * Whether a template of that name can be rendered by this runtime.
     */
    boolean support(String name);

    void init(Context context);

    void loadTemplateString(String templateName, String templateString);
}
