/*
 * Holder that renders a home module through a free-block engine. Bind first tries a synchronous
 * render of the module's named template into the container, then falls back to asynchronous
 * creation. A bind generation counter lets only the latest bind's async result reach
 * BlockViewCallback. On success it inserts the view on the UI thread; on failure it collapses the
 * container to zero height. A later successful render restores the container's original height.
 */
package com.daldafen.workbench.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.exception.FreeBlockException;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;

import java.lang.ref.WeakReference;

public class FreeBlockCell extends BaseCell {

    private FrameLayout mContainerLayout;
    protected final FreeBlockEngine mFreeBlockEngine;

    /**
     * Assigned after the BaseCell constructor has already run createViewHolderAction.
     */
    private Context mContext;
    private Activity mActivity;
    protected BlockViewCallback mFreeBlockCallback;
    /**
     * Raised by every bind and by every boundCallback. Async callbacks compare their captured
     * value against it.
     */
    private int mBindGeneration;

    /**
     * @param itemView view
     * @param context  activity
     * @param engine   runtime fb engine 引擎
     */
    public FreeBlockCell(View itemView, Context context, FreeBlockEngine engine) {
        super(itemView);
        mContext = context;
        // Derived only when the context is an Activity. setActivityContext can supply one later.
        mActivity = mContext instanceof Activity ? (Activity) mContext : null;
        mFreeBlockEngine = engine;
    }

    @Override
    public void setActivityContext(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * An explicitly set activity is returned even if finishing. The context is used only while it
     * is not finishing. Null means async success results are dropped.
     */
    private Activity getActivity() {
        if (mActivity != null) return mActivity;

        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            return (Activity) mContext;
        }
        return null;
    }

    private void removeAllViews() {
        if (mContainerLayout != null) {
            mContainerLayout.removeAllViews();
        }
    }

    @Override
    public void bindViewHolderAction(HomeModule object) {
        // Bumped even when this bind ends early by clearing, so any pending async render from an
        // earlier bind is ignored.
        mBindGeneration++;
        if (object == null || mFreeBlockEngine == null) {
            removeAllViews();
            return;
        }

        String templateName = object.freeBlockTemplateName;
        if (TextUtils.isEmpty(templateName)) {
            removeAllViews();
            return;
        }

        String objectData = object.getData();
        FreeBlockTemplate oldTemplate = new FreeBlockTemplate();
        oldTemplate.name = templateName;
        // try a synchronous render first, fall back to async creation
        FreeBlockView result;
        result = mFreeBlockEngine.createView(oldTemplate, objectData);
        // A synchronous result counts only with both a view and a container.
        if (result != null && result.getView() != null && mContainerLayout != null) {
            // An earlier failure may have collapsed the container to height 0, so the height is
            // restored first.
            mFreeBlockCallback.restoreHeight();
            mContainerLayout.removeAllViews();
            mContainerLayout.addView(result.getView());
            return;
        }
        try {
            mFreeBlockEngine.asyncCreateView(oldTemplate, objectData, boundCallback());
        } catch (IllegalArgumentException e) {
            // An engine that rejects the template leaves the cell empty.
            removeAllViews();
        }
    }

    /**
     * Starts a new bind and returns a callback that hands its result to mFreeBlockCallback only
     * while no later bind of this holder has started.
     */
    protected FreeBlockCallback boundCallback() {
        // Pre-increment. For example, a bind raises the counter to 4 and this call makes it 5 and
        // captures 5. A rebind takes it to 6 or 7, so the old callback sees 5 != 7 and drops its
        // result.
        final int generation = ++mBindGeneration;
        return new FreeBlockCallback() {
            @Override
            public void onFailed(String s, FreeBlockException e) {
                // Forwarded on whatever thread the engine calls back on; it is not posted to the
                // UI thread.
                if (generation == mBindGeneration) {
                    mFreeBlockCallback.onFailed(s, e);
                }
            }

            @Override
            public void onSuccess(String s, FreeBlockView view) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        // Checked inside the posted runnable, so a bind that starts between
                        // posting and running still wins.
                        if (generation == mBindGeneration) {
                            mFreeBlockCallback.onSuccess(s, view);
                        }
                    });
                }
            }
        };
    }

    @Override
    public void createViewHolderAction(View itemView) {
        mContainerLayout = itemView.findViewById(R.id.id_container);
        mFreeBlockCallback = new BlockViewCallback(mContext, mContainerLayout);
    }

    public class BlockViewCallback implements FreeBlockCallback {

        private final WeakReference<Context> mActivityRef;
        private final ViewGroup mContainerLayout;
        /**
         * Captured when the callback is built in createViewHolderAction, before any failure sets
         * height 0. It is WRAP_CONTENT when the container has no layout params.
         */
        private final int mOriginalHeight;

        public BlockViewCallback(Context activity, ViewGroup containerLayout) {
            mActivityRef = new WeakReference<>(activity);
            mContainerLayout = containerLayout;
            ViewGroup.LayoutParams params = containerLayout != null ? containerLayout.getLayoutParams() : null;
            mOriginalHeight = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        private void restoreHeight() {
            if (mContainerLayout == null) return;
            ViewGroup.LayoutParams layoutParams = mContainerLayout.getLayoutParams();
            // Only resets when the height differs, avoiding needless layout requests.
            if (layoutParams != null && layoutParams.height != mOriginalHeight) {
                layoutParams.height = mOriginalHeight;
                mContainerLayout.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onFailed(String s, FreeBlockException e) {
            if (mContainerLayout != null) {
                ViewGroup.LayoutParams layoutParams = mContainerLayout.getLayoutParams();
                // Height 0 hides the cell while keeping it in the list, until restoreHeight runs
                // on a later success.
                layoutParams.height = 0;
                mContainerLayout.setLayoutParams(layoutParams);
            }

        }

        @Override
        public void onSuccess(String s, FreeBlockView view) {
            //正常情况下是activity
            Activity activity = getActivity();
            if (activity != null) {
                // When reached from boundCallback's runnable this is already the UI thread, where
                // runOnUiThread runs the action at once.
                activity.runOnUiThread(() -> {
                    if (mContainerLayout != null && view != null && view.getView() != null) {
                        restoreHeight();
                        mContainerLayout.removeAllViews();
                        mContainerLayout.addView(view.getView());
                    }
                });
            }
        }
    }
}
