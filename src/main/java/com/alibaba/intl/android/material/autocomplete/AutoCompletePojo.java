package com.alibaba.intl.android.material.autocomplete;

/**
 * One suggestion row of the auto-complete list, wrapping the caller's item.
 */
public class AutoCompletePojo<T> {

    public T item;

    public AutoCompletePojo(T item) {
        this.item = item;
    }
}
