package com.taobao.taopai.business;

/**
 * Hears how a config fetch goes: started, succeeded or failed, each with the data at hand.
 */
public interface IFetchConfigListener<T> {
    void start(T data);

    void success(T data);

    void failure(T data);
}
