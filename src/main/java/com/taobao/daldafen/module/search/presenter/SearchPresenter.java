/*
 * Attaches only the view when constructed. Until a set method installs a model, loads do nothing,
 * and each set call replaces the model used before.
 */
package com.taobao.daldafen.module.search.presenter;

import com.taobao.daldafen.module.search.model.SearchDetailModel;
import com.taobao.qianniu.module.search.model.SearchModelFactory;
import com.taobao.daldafen.module.search.view.IView;

public class SearchPresenter extends BasePresenter {

    public SearchPresenter(IView iView) {
        mView = iView;
    }

    /**
     * 设置联想搜索模型
     */
    public void setAssociationModel(String key) {
        mModel = SearchModelFactory.getSearchAssociationModel(key);
    }

    public void setDetailModel(String key) {
        mModel = new SearchDetailModel(key);
    }
}
