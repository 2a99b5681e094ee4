/*
 * Binds a view to the search-result model, which the factory builds from the given key when the
 * presenter is constructed.
 */
package com.taobao.daldafen.module.search.presenter;

import com.taobao.qianniu.module.search.model.SearchModelFactory;
import com.taobao.daldafen.module.search.view.IView;

public class SearchResultPresenter extends BasePresenter {

    public SearchResultPresenter(String key, IView iView) {
        mModel = SearchModelFactory.getSearchResultModel(key);
        mView = iView;
    }

    @Override
    public void loadData(String searchKey) {
        // Keeps the base class's null check, so a factory that returns no model turns loads into
        // no-ops.
        if (mModel != null) {
            mModel.loadData(this, searchKey);
        }
    }
}
