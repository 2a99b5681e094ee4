/*
 * Shows a DPLTipLayout in a BasePopupWindow next to an anchor view and hides it again. The Builder
 * measures the layout within width and height bounds, wraps it in a popup of the measured size,
 * and links layout and manager so clicks on the close image reach onClick. showTip asks a position
 * strategy for window coordinates, shows the popup there and keeps it following the anchor on
 * scroll; with auto-dismiss on, it hides the popup after five seconds. dismissTip removes the
 * scroll listener and closes the popup, and the close button, the timer and callers all end there.
 */
package com.alibaba.intl.android.tip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.alibaba.intl.android.graphics.WeakHandler;
import com.alibaba.intl.android.header.utils.ScreenUtils;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;
import com.alibaba.intl.android.tip.strategy.FitInTipStrategy;
import com.alibaba.intl.android.tip.strategy.TipCalcPositionStrategy;

public class TipManager implements View.OnClickListener {

    private static final String TAG = "TipManager";
    /**
     * Auto-dismiss delay in milliseconds.
     */
    private static final long DEFAULT_DISMISS_MILLIS = 5000L;
    private final boolean isDebug = false;
    private boolean   isAutoDismiss;
    private BasePopupWindow mPopupWindow;
    private DPLTipLayout mTipLayout;
    private Context           mContext;

    private int mTipWidth;
    private int mTipHeight;
    private TipCalcPositionStrategy mStrategy;
    /**
     * Used by showTip when setStrategy was never called or was given null.
     */
    private TipCalcPositionStrategy DEFAULT_STRATEGY = new FitInTipStrategy();

    private WeakHandler mHandler= new WeakHandler();
    /**
     * The most recently posted dismiss runnable; only this one may act when it runs.
     */
    private Runnable mPendingDismiss;
    /**
     * This is the anchor whose ViewTreeObserver holds mScrollListener; both are set and cleared
     * together.
     */
    private View mScrollAnchor;
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;

    /**
     * A second call does nothing, because the first clears mScrollListener. Removing from an
     * observer that is no longer alive throws IllegalStateException, hence the isAlive check.
     */
    private void removeScrollListener() {
        if (mScrollListener != null) {
            ViewTreeObserver observer = mScrollAnchor.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(mScrollListener);
            }
            mScrollListener = null;
            mScrollAnchor = null;
        }
    }

    /**
     * Nothing else is reset, so the same manager can show the tip again afterwards.
     */
    public void dismissTip() {
        removeScrollListener();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Registered on the close image by DPLTipLayout.setTipManager; clicks from any other view are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == mTipLayout.getImageViewClose()) {
            dismissTip();
        }
    }

    public void postDismissTip() {
        if(mPopupWindow!=null) {
            // Nothing is posted when there is no popup. The delayed dismiss still runs if the tip
            // was already closed by hand; a newer post supersedes any earlier pending one.
            Runnable dismiss = new Runnable() {
                @Override
                public void run() {
                    // Earlier runnables still fire after their delay, but they find a newer value
                    // here and do nothing.
                    if (mPendingDismiss == this) {
                        mPendingDismiss = null;
                        dismissTip();
                    }
                }
            };
            mPendingDismiss = dismiss;
            mHandler.postDelayed(dismiss, DEFAULT_DISMISS_MILLIS);
        }
    }

    public void setStrategy(TipCalcPositionStrategy strategy){
        if(strategy!=mStrategy){
            mStrategy = strategy;
        }
    }

    /**
     * Auto-dismiss is scheduled after each show, so showing again restarts the five-second timer.
     */
    public void showTip(View anchorView){
        if(mStrategy!=null){
            showTip(anchorView, mStrategy);
        }else{
            showTip(anchorView, DEFAULT_STRATEGY);
        }

        if(isAutoDismiss){
            postDismissTip();
        }
    }

    /**
     * Shows at raw window coordinates with no strategy, scroll tracking or auto-dismiss, and does
     * nothing until a popup exists.
     */
    public void showTipAtLocation(View anchorView, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * Instances come only from Builder.build.
     */
    private TipManager() {
    }

    private void showTip(View anchorView, TipCalcPositionStrategy anchorPositionStrategy) {

        if (mPopupWindow != null) {

            // The size was measured once by the Builder, and the scroll listener passes this same
            // array to the strategy every time.
            int[] tipView = {mTipWidth, mTipHeight};

            // The strategy returns the popup's x and y; with NO_GRAVITY, showAtLocation counts
            // them from the window's top-left.
            int[] location = anchorPositionStrategy.calcTipWindowAndTriangleLocation(tipView,
                                                                                     anchorView,
                                                                                     mTipLayout.getTriangleDirection());

            mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]);

            // Recomputes the position whenever the anchor's tree scrolls so the tip follows the
            // anchor; width and height of -1 keep the current popup size. Each showTip call replaces
            // the previous listener.
            removeScrollListener();
            mScrollAnchor = anchorView;
            mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                          @Override
                          public void onScrollChanged() {
                              // If the popup was closed by some path other than dismissTip, the
                              // listener unregisters itself on the next scroll.
                              if (!mPopupWindow.isShowing()) {
                                  removeScrollListener();
                                  return;
                              }

                              int[] location = anchorPositionStrategy.calcTipWindowAndTriangleLocation(
                                      tipView,
                                      anchorView,
                                      mTipLayout.getTriangleDirection());
                              mPopupWindow.update(location[0], location[1], -1, -1);
                          }
                      };
            anchorView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
        }
    }

    public BasePopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public DPLTipLayout getTipLayout() {
        return mTipLayout;
    }

    public static class Builder {
        /**
         * These are upper bounds for measuring the layout, 200dp by 100dp unless setWidth or
         * setHeight change them.
         */
        private final int             DEFAULT_TIP_WIDTH  = ScreenUtils.dp2px(200.0F);
        private final int             DEFAULT_TIP_HEIGHT = ScreenUtils.dp2px(100.0F);
        private BasePopupWindow popupWindow;
        private Context         context;
        private DPLTipLayout    tipLayout;
        /**
         * Auto-dismiss is on unless setAutoDismiss turns it off.
         */
        private boolean  isAutoDismiss = true;
        private int      tipWidth       = DEFAULT_TIP_WIDTH;
        private int      tipHeight      = DEFAULT_TIP_HEIGHT;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * setTipLayout must have been called first, since build dereferences the layout and reads
         * its measured size.
         */
        public TipManager build() {
            TipManager tipManager = new TipManager();
            tipManager.mContext = context;
            tipManager.isAutoDismiss = isAutoDismiss;
            if (popupWindow != null) {
                tipManager.mPopupWindow = popupWindow;
            }
            if (tipLayout != null) {
                tipManager.mTipLayout = tipLayout;
            }
            tipManager.mTipLayout.setTipManager(tipManager
            );
            // The size handed to the strategy is the measurement taken in setTipLayout.
            tipManager.mTipWidth = getTipWidth();
            tipManager.mTipHeight = getTipHeight();


            return tipManager;
        }

        /**
         * Measuring with AT_MOST lets the layout be smaller than the bounds but not larger: with
         * the defaults, a layout wanting 300dp by 40dp measures 200dp by 40dp. Because measuring
         * happens here, setWidth and setHeight count only when called before this.
         */
        public Builder setTipLayout(DPLTipLayout layout) {
            tipLayout = layout;
            layout.measure(View.MeasureSpec.makeMeasureSpec(tipWidth,   View.MeasureSpec.AT_MOST),
                           View.MeasureSpec.makeMeasureSpec(tipHeight, View.MeasureSpec.AT_MOST));
            // A measured size of zero falls back to WRAP_CONTENT for the popup.
            popupWindow = new BasePopupWindow(tipLayout,
                                              tipLayout.getMeasuredWidth()!= 0 ? tipLayout.getMeasuredWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                                              tipLayout.getMeasuredHeight()!=0? tipLayout.getMeasuredHeight() : ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            // A transparent window background means only the bubble and the triangle are visible.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return this;
        }


        /**
         * Height from the measurement taken in setTipLayout; this needs a layout to have been set.
         */
        public int getTipHeight() {
            return tipLayout.getMeasuredHeight();
        }

        public int getTipWidth() {
            return tipLayout.getMeasuredWidth();
        }

        public TipManager.Builder setAutoDismiss(boolean isAutoDismiss) {
            this.isAutoDismiss = isAutoDismiss;
            return this;
        }

        /**
         * Takes pixels and affects measurement only when called before setTipLayout.
         */
        public Builder setHeight(int tipHeight) {
            this.tipHeight = tipHeight;
            return this;
        }

        /**
         * Takes pixels and affects measurement only when called before setTipLayout.
         */
        public Builder setWidth(int tipWidth) {
            this.tipWidth = tipWidth;
            return this;
        }
    }
}
