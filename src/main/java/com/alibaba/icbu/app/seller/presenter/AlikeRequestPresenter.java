/*
 * A presenter that acts as its own RequestCallback. A null handler or engine passed by these
 * overloads is replaced by a new Handler and the default engine.
 */
package com.alibaba.icbu.app.seller.presenter;

import android.os.Handler;

public abstract class AlikeRequestPresenter extends BasicRequestPresenter implements BasicRequestPresenter.RequestCallback {

    public final void setup() {
        setup(null, null);
    }

    public final void setup(TaskEngine engine) {
        setup(null, engine);
    }

    public void setup(Handler handler, TaskEngine engine) {
        super.setup(handler, engine, this);
    }
}
