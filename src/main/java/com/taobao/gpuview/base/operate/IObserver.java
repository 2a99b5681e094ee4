/*
 * A callback that receives one value of type T through observe.
 */
package com.taobao.gpuview.base.operate;

public interface IObserver<T> {

    void observe(T t);
}
