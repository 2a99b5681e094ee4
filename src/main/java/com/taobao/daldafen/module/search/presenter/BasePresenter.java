/*
 * Connects a search model to a search view. Subclasses must set mModel and mView. Load calls pass
 * this presenter to the model as its data callback, and the model's success, failure and next-page
 * callbacks are forwarded to the view. Success and failure are also reported to monitoring.
 */
package com.taobao.daldafen.module.search.presenter;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.taobao.daldafen.module.search.model.IModel;
import com.taobao.daldafen.module.search.model.IModelDataCallback;
import com.taobao.daldafen.module.search.view.IView;

public abstract class BasePresenter implements IModelDataCallback {
    protected IModel mModel;
    protected IView mView;

    /**
     * Does nothing when no model has been set, so a subclass that has not chosen a model ignores
     * load requests.
     */
    public void loadData(String searchKey) {
        if (mModel != null) {
            mModel.loadData(this, searchKey);
        }
    }

    public void loadNextPageData(String searchKey) {
        if (mModel != null) {
            mModel.loadNextPage(this, searchKey);
        }
    }

    public void clearData(int type) {
        if (mModel != null) {
            mModel.clearData(type);
        }
    }

    @Override
    public void onSuccess(int type, Object object) {
        // When no view is attached, the callback is dropped and no monitoring record is written
        // either.
        if (mView != null) {
            IcbuTrack.icbuMonitorTrack("loadData", new TrackMap()
                    .addMap("status", "success"));
            mView.updateView(type, object);
        }
    }

    @Override
    public void onFail(int type, String message) {
        if (mView != null) {
            IcbuTrack.icbuMonitorTrack("loadData", new TrackMap()
                    .addMap("status", "fail").addMap("error", message));
            mView.onFail(type, message);
        }
    }

    @Override
    public void onNextPage(int type, Object object) {
        if (mView != null) {
            mView.updateNextPageView(type, object);
        }
    }
}
