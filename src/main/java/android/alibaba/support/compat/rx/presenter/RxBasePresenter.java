/*
 * A base presenter whose subclasses add their subscriptions to one shared CompositeDisposable.
 */
package android.alibaba.support.compat.rx.presenter;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 持有异步订阅的 Presenter 基类；页面销毁时调用 {@link #onViewerDestroy()} 取消全部订阅
 */
public class RxBasePresenter {

    protected final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * 页面已销毁：取消仍在进行的订阅
     */
    public void onViewerDestroy() {
        // clear, unlike dispose, leaves the container usable, so subscriptions added later still
        // work.
        mCompositeDisposable.clear();
    }
}
