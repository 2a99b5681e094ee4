/*
 * Android CardView that hosts a virtual view tree. It holds one ViewBase, adds the native views of
 * that tree as its own children, and drives the virtual view's measure and layout from its own
 * onMeasure and onLayout. attachViews dereferences the held view, so setVirtualView or
 * setVirtualViewOnly must run first.
 */
package com.tmall.wireless.vaf.virtualview.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.tmall.wireless.vaf.virtualview.core.IContainer;
import com.tmall.wireless.vaf.virtualview.core.Layout;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.event.ClickHelper;
import com.tmall.wireless.vaf.virtualview.layout.INativeLayout;
import com.tmall.wireless.vaf.virtualview.layout.INativeLayoutImpl;

import java.util.List;

public class NCardViewImpl extends CardView implements IContainer, INativeLayoutImpl {
    protected ViewBase mView = null;

    public NCardViewImpl(Context context) {
        super(context);
    }

    @Override
    public void attachViews() {
        // Starts the walk at the held view with this card as the container, so mView must be
        // non-null here.
        attachViews(mView, this);
    }

    @Override
    public void destroy() {

    }

    @Override
    public View getHolderView() {
        return this;
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public ViewBase getVirtualView() {
        return mView;
    }

    public void setData(Object data) {

    }

    @Override
    public void setVirtualView(ViewBase view) {
        // A null view is ignored and leaves any view already held in place.
        if (null == view) {
            return;
        }
        mView = view;
        mView.setHoldView(this);
        // ViewGroups skip onDraw by default, so drawing is switched on only when the virtual view
        // needs to paint itself.
        if (mView.shouldDraw()) {
            this.setWillNotDraw(false);
        }
        ClickHelper.registerClickListener(this);
    }

    /**
     * Same linking as setVirtualView, but no click listener is registered.
     */
    public void setVirtualViewOnly(ViewBase view) {
        if (null == view) {
            return;
        }
        mView = view;
        mView.setHoldView(this);
        if (mView.shouldDraw()) {
            this.setWillNotDraw(false);
        }
    }

    @Override
    public void attachViews(ViewBase parent, View parentNative) {
        parent.setDisplayViewContainer(parentNative);
        // A Layout whose own native view differs from this card is added whole. A Layout with no
        // native view, or whose native view is this card, is flattened, so its children's native
        // views land in the same container.
        if (parent instanceof Layout) {
            View nativeView = parent.getNativeView();
            if (null != nativeView && nativeView != this) {
                // Width and height come from the virtual view's layout params, and plain
                // ViewGroup.LayoutParams carry no margins.
                this.addView(nativeView, new ViewGroup.LayoutParams(parent.getComLayoutParams().mLayoutWidth, parent.getComLayoutParams().mLayoutHeight));
                // Only a native view that can attach views itself receives the sub-views;
                // otherwise they are not attached here.
                if (nativeView instanceof INativeLayoutImpl) {
                    List<ViewBase> list = ((Layout) parent).getSubViews();

                    if (null != list) {
                        for (int i = 0, size = list.size(); i < size; i++) {
                            ViewBase subView = list.get(i);
                            ((INativeLayoutImpl) nativeView).attachViews(subView, nativeView);
                        }
                    }
                }
            } else {
                List<ViewBase> list = ((Layout) parent).getSubViews();
                parent.setDisplayViewContainer(parentNative);

                if (null != list) {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        ViewBase subView = list.get(i);
                        // The recursion still calls addView on this card, so parentNative decides
                        // only the display container, not where views are added.
                        attachViews(subView, parentNative);
                    }
                }
            }
        } else {
            View nativeView = parent.getNativeView();
            if (null != nativeView) {
                this.addView(nativeView, new ViewGroup.LayoutParams(parent.getComLayoutParams().mLayoutWidth, parent.getComLayoutParams().mLayoutHeight));
            }
        }
    }

    private void onViewBaseLayout(boolean changed, int l, int t, int r, int b) {
        if (null != mView) {
            // Gone views are not laid out.
            if (mView instanceof INativeLayout && !mView.isGone()) {
                ((INativeLayout) mView).onLayoutLayout(changed, l, t, r, b);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Converts parent coordinates to this card's own space: l=10, t=20, r=110, b=70 become 0,
        // 0, 100, 50.
        onViewBaseLayout(changed, 0, 0, r - l, b - t);
    }

    private void onViewBaseMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (null != mView) {
            if (mView instanceof INativeLayout) {
                if (!mView.isGone()) {
                    ((INativeLayout) mView).onLayoutMeasure(widthMeasureSpec, heightMeasureSpec);
                }
                // This runs even when the view is gone, so the card then reports whatever size the
                // virtual view last held.
                this.setMeasuredDimension(mView.getComMeasuredWidth(), mView.getComMeasuredHeight());
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onViewBaseMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
