package android.alibaba.products.overview.ui.buynow.dialog;

import android.alibaba.support.compat.rx.presenter.RxBasePresenter;

/**
 * Presenter of a buy-now dialog; it holds the dialog it reports to.
 */
public class BuyNowPresenter extends RxBasePresenter {

    private final BuyNowDialog mViewer;

    public BuyNowPresenter(BuyNowDialog viewer) {
        mViewer = viewer;
    }
}
