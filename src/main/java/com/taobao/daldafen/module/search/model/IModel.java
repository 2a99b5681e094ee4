package com.taobao.daldafen.module.search.model;

/**
 * A search data source: loads the first or the next page for a key, answering through the
 * callback, and clears its data of a type.
 */
public interface IModel {

    void loadData(IModelDataCallback callback, String key);

    void loadNextPage(IModelDataCallback callback, String key);

    void clearData(int type);
}
