/*
 * Binds a view to the home-page search model, which the factory picks for the given account.
 */
package com.taobao.daldafen.module.search.presenter;

import com.taobao.qianniu.module.search.model.SearchModelFactory;
import com.taobao.daldafen.module.search.view.IView;

public class SearchHomePagePresenter extends BasePresenter {

    public SearchHomePagePresenter(IView iView, String accountId) {
        mView = iView;
        mModel = SearchModelFactory.getSearchHomepageModel(accountId);
    }
}
