/*
 * A mutable generic holder whose public result field carries a returned value.
 */
package com.taobao.android.dinamicx;

public class DXResult<T> {
    public T result;
}
