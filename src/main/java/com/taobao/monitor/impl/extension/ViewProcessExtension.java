/*
 * Base class that classifies each view for a page: a subclass returns one of the CalculateType
 * codes, and may override isValid.
 */
package com.taobao.monitor.impl.extension;

import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.monitor.impl.processor.custom.Page;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * View过滤扩展
 */
public abstract class ViewProcessExtension {

    /**
     * Source retention means the annotation is dropped after compilation, so it adds no runtime
     * check on the int values.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface CalculateType {
        /**
         * 默认
         */
        int DEFAULT = 0;
        /**
         * 可见
         */
        int VALID = 1;
        /**
         * 不可见
         */
        int INVALID = 2;
        /**
         * 忽略
         */
        int IGNORE = 3;
    }

    /**
     * Always true in the base class; a subclass may override it.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * 区分计算器
     * 0 默认方式处理
     * 1 可见
     * 2 不可见
     * 3 忽略
     */
    public abstract int getViewCalculateType(Page page, @NonNull View view);
}
