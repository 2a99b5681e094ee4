// Stand-in for the Android data binding library runtime (android.databinding): the base of the
// binding classes that a binder mapper returns for an inflated layout.
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
