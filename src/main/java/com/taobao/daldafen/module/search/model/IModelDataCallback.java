package com.taobao.daldafen.module.search.model;

/**
 * Answers of a search model's loads.
 */
public interface IModelDataCallback {

    void onSuccess(int type, Object object);

    void onFail(int type, String message);

    void onNextPage(int type, Object object);
}
