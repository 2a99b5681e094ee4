/*
 * A loading and error view model built from a context and a module callback, neither of which it
 * keeps. It stores only the last loading state, and its show, hide and reset calls have empty
 * bodies.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.module.ModuleCallback;

public class WvUIModel {
    private int mLoadingState;

    public WvUIModel(Context p0, ModuleCallback p1) {
    }

    public void showLoading() {
    }

    public void setLoadingState(int p0) {
        this.mLoadingState = p0;
    }

    public void hideLoading() {
    }

    public void resetView() {
    }

    public void hideError() {
    }

    public void showError() {
    }
}
