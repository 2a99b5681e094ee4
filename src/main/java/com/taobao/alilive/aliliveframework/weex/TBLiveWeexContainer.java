/*
 * Hosts one Weex page in a FrameLayout and links hosts into a tree: openWeex creates a child
 * container for a page shown in a dialog, the child registers with its parent, and the child is
 * destroyed when that dialog closes. Lifecycle calls and key presses go to the children first,
 * newest child first, and then to this container's own Weex instance. Rendering needs a listener:
 * render does nothing without one, and onViewCreated hands the filled frame to that listener. The
 * single mTBLiveDynamicDialog field covers both H5 and Weex dialogs, so at most one dialog is open
 * per container.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alilive.adapter.AliLiveAdapters;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.uc.webview.export.WebSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TBLiveWeexContainer implements IWXRenderListener, ITBLiveDynamicLifecycle {
    private Context mContext;
    private TBLiveDynamicInstance mTBLiveDynamicInstance;
    private TBLiveWeexContainer mParent;
    private List<TBLiveWeexContainer> mChildren;
    private TBLiveWeexInstance mTBLiveWeexInstance;
    private FrameLayout mFrameLayout;
    private ITBLiveRenderListener mRenderListener;
    private TBLiveDynamicDialog mTBLiveDynamicDialog;
    private int mWidth = -1;
    private int mHeight = -1;


    /**
     * parent is null for a root container; each container also registers itself with the shared
     * dynamic instance's lifecycle and as the render listener of its own Weex instance.
     */
    public TBLiveWeexContainer(Context context, TBLiveDynamicInstance tbLiveDynamicInstance, TBLiveWeexContainer parent) {
        this.mContext = context;
        this.mTBLiveDynamicInstance = tbLiveDynamicInstance;
        this.mParent = parent;
        mChildren = new ArrayList<>();
        mTBLiveWeexInstance = new TBLiveWeexInstance(mContext, this);
        mFrameLayout = new FrameLayout(mContext);
        mTBLiveWeexInstance.registerRenderListener(this);
        registerTBLiveDynamicLifecycle(this);
    }

    /**
     * This does nothing for a root container; addWeexInstance ignores a container that is already
     * a child.
     */
    private void addToParent() {
        if (mParent != null) {
            mParent.addWeexInstance(this);
        }
    }

    /**
     * On the parent, removeWeexInstance also dismisses any dialog the parent has open, not just
     * this child's.
     */
    private void removeToParent() {
        if (mParent != null) {
            mParent.removeWeexInstance(this);
        }
    }

    /**
     * Duplicates are skipped, so a container appears in mChildren at most once.
     */
    public void addWeexInstance(TBLiveWeexContainer container) {
        if (mChildren.contains(container)) {
            return;
        }
        mChildren.add(container);
    }

    /**
     * After destroy, mTBLiveWeexInstance and mRenderListener are null, so the lifecycle methods
     * and render must not be called again; fireGlobalEvent stays a no-op.
     */
    public void destroy() {
        // Iterating from the end keeps i valid while each child removes itself from mChildren.
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            // removeToParent drops the child from mChildren, so keep a reference first
            TBLiveWeexContainer child = mChildren.get(i);
            child.removeToParent();
            child.destroy();
        }
        mChildren.clear();
        // Children are detached before this container leaves its own parent, so the subtree is
        // taken down bottom-up.
        removeToParent();


        if (mTBLiveDynamicDialog != null && mTBLiveDynamicDialog.isShowing()) {
            mTBLiveDynamicDialog.dismiss();
        }
        mTBLiveDynamicDialog = null;
        unregisterTBLiveDynamicLifecycle(this);
        mTBLiveWeexInstance.destroy();
        mTBLiveWeexInstance = null;
        mRenderListener = null;
    }

    /**
     * The null check makes this a silent no-op once destroy has run.
     */
    public void fireGlobalEvent(String eventName, Map<String, Object> params) {
        if (mTBLiveWeexInstance != null) {
            mTBLiveWeexInstance.fireGlobalEventCallback(eventName, params);
        }
    }

    /**
     * UT parameters come from the shared dynamic instance, so every container in the tree reports
     * the same map.
     */
    public Map<String, String> getUtParams() {
        return mTBLiveDynamicInstance.getUtParams();
    }

    @Override
    public void onCreate() {
        // Children run first, in reverse insertion order, before this container's own instance.
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            mChildren.get(i).onCreate();
        }
        mTBLiveWeexInstance.onCreate();
    }

    @Override
    public void onDestroy() {
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            mChildren.get(i).onDestroy();
        }
        mTBLiveWeexInstance.onDestroy();
    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String s, String s1) {
        AliLiveAdapters.getLogAdapter().logi("TBLiveWeexContainer", "onException----");
        mRenderListener.renderError("weex render error:" + s + "_" + s1);
    }

    @Override
    public void onInvisible() {
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            mChildren.get(i).onInvisible();
        }
        mTBLiveWeexInstance.onInvisible();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first child returning true consumes the key; this container's own instance is only
        // asked if no child took it.
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            if (mChildren.get(i).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return mTBLiveWeexInstance.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            mChildren.get(i).onPause();
        }
        mTBLiveWeexInstance.onPause();
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        AliLiveAdapters.getLogAdapter().logi("TBLiveWeexContainer", "onRefreshSuccess----");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        AliLiveAdapters.getLogAdapter().logi("TBLiveWeexContainer", "onRenderSuccess----");
    }

    @Override
    public void onResume() {
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            mChildren.get(i).onResume();
        }
        mTBLiveWeexInstance.onResume();
    }

    @Override
    public void onStop() {
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            mChildren.get(i).onStop();
        }
        mTBLiveWeexInstance.onStop();
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        AliLiveAdapters.getLogAdapter().logi("TBLiveWeexContainer", "onViewCreated----");
        if (view == null) {
            return;
        }
        // An Android view can have only one parent, so the view is detached before it is added to
        // mFrameLayout.
        ViewParent viewParent = view.getParent();

        if(viewParent != null){
            ((ViewGroup)viewParent).removeView(view);
        }

        // Existing params are overwritten: MATCH_PARENT unless a positive size was set, e.g.
        // mWidth 1080 and mHeight -1 give width 1080 and height MATCH_PARENT.
        ViewGroup.LayoutParams layoutParams = mFrameLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (mWidth > 0) {
                layoutParams.width = mWidth;
            }

            if (mHeight > 0) {
                layoutParams.height = mHeight;
            }
        } else {
            // Non-positive sizes become MATCH_PARENT, and the result is written back into mWidth
            // and mHeight.
            if (mWidth <= 0) {
                mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (mHeight <= 0) {
                mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mWidth, mHeight);
            mFrameLayout.setLayoutParams(lp);
        }
        mFrameLayout.addView(view);
        // The listener gets the wrapping frame, not the raw Weex view.
        mRenderListener.renderSuccess(mFrameLayout);
    }

    @Override
    public void onVisible() {
        for (int i = mChildren.size() - 1; i >= 0; i--) {
            mChildren.get(i).onVisible();
        }
        mTBLiveWeexInstance.onVisible();
    }


    /**
     * Returns at once if any dialog, H5 or Weex, is already open.
     */
    public void openH5(String url) {
        if (mTBLiveDynamicDialog != null) {
            return;
        }

        try {
            mTBLiveDynamicDialog = new TBLiveDynamicDialog(mContext);
            mTBLiveDynamicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The web view lives only as long as the dialog; clearing the field lets the
                    // next openH5 call proceed.
                    if (mWebView != null) {
                        mWebView.destroy();
                        mWebView = null;
                    }
                    if (mTBLiveDynamicDialog != null) {
                        mTBLiveDynamicDialog.setOnDismissListener(null);
                    }
                    mTBLiveDynamicDialog = null;
                }
            });

            mWebView = new WVUCWebView(mContext) {
                @Override
                @SuppressWarnings("deprecation")
                public void addJavascriptInterface(Object object, String name) {
                    // These two names are dropped, so those objects are never registered with the
                    // page.
                    if ("accessibility".equals(name) || "accessibilityTraversal".equals(name)) {
                        // the accessibility bridges are never exposed to page scripts
                    } else {
                        super.addJavascriptInterface(object, name);
                    }
                }
            };

            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            // Password saving is off, and the searchBoxJavaBridge_ interface is removed before the
            // URL loads.
            settings.setSavePassword(false);
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.loadUrl(url);

            if (mTBLiveDynamicDialog != null) {
                mTBLiveDynamicDialog.addView(mWebView);
                mTBLiveDynamicDialog.show();
            }
        }catch (Throwable throwable){
            // Any failure clears the field, so a later openH5 call is not blocked.
            mTBLiveDynamicDialog = null;
        }
    }

    /**
     * This is non-null only while an H5 dialog is open; it is cleared in that dialog's dismiss
     * listener.
     */
    private WVUCWebView mWebView;

    /**
     * The dialog is created empty and shown only once the child reports renderSuccess.
     */
    public void openWeex(String url, HashMap<String, String> params) {
        if (mTBLiveDynamicDialog != null) {
            return;
        }
        final TBLiveWeexContainer tbLiveWeexContainer = new TBLiveWeexContainer(mContext, mTBLiveDynamicInstance, this);
        mTBLiveDynamicDialog = new TBLiveDynamicDialog(mContext);
        mTBLiveDynamicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Destroys the child opened with this dialog and any child left by a failed
                // render. Each destroy calls removeWeexInstance back on this container.
                if (mChildren != null) {
                    for (int i = mChildren.size() - 1; i >= 0; i--) {
                        mChildren.get(i).destroy();
                    }
                    mChildren.clear();
                }
                mTBLiveDynamicDialog = null;
            }
        });
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // When the context is an Activity, the child is sized to the full display; otherwise its
        // sizes stay -1 and become MATCH_PARENT in onViewCreated.
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            tbLiveWeexContainer.setWidth(displayMetrics.widthPixels);
            tbLiveWeexContainer.setHeight(displayMetrics.heightPixels);
        }
        tbLiveWeexContainer.setRenderListener(new ITBLiveRenderListener() {
            @Override
            public void renderSuccess(View view) {
                if (mTBLiveDynamicDialog != null) {
                    mTBLiveDynamicDialog.addView(view);
                    mTBLiveDynamicDialog.show();
                }
            }

            @Override
            public void renderError(String errorMsg) {
                // On error, the dialog field is cleared without dismissing, and the child stays in
                // mChildren until a later destroy or dismiss.
                mTBLiveDynamicDialog = null;
            }
        });
        // The child joins mChildren before rendering, so it receives lifecycle forwarding and
        // dismiss cleanup from the start.
        tbLiveWeexContainer.addToParent();
        tbLiveWeexContainer.render(url, params);

    }

    /**
     * A null container still dismisses and clears this container's open dialog.
     */
    public void removeWeexInstance(TBLiveWeexContainer container) {
        if (container != null) {
            mChildren.remove(container);
        }
        if (mTBLiveDynamicDialog != null) {
            mTBLiveDynamicDialog.dismiss();
            mTBLiveDynamicDialog = null;
        }
    }

    public void render(final String url, final Map<String, String> params) {
        // Without a listener, no result could be delivered, so nothing renders; TextUtils.isEmpty
        // treats both null and "" as empty.
        if (mRenderListener == null || TextUtils.isEmpty(url)) {
            return;
        }
        String strParams = null;
        if (params != null) {
            try {
                // If serialization fails, strParams stays null and the page renders without init
                // data.
                strParams = JSON.toJSONString(params);
            } catch (Exception e) {

            }
        }
        // The Weex page name is "TBLIVE", there are no options, and the JSON goes in as init data
        // with APPEND_ASYNC rendering.
        mTBLiveWeexInstance.renderByUrl("TBLIVE", url, null, strParams, WXRenderStrategy.APPEND_ASYNC);

    }

    public void registerTBLiveDynamicLifecycle(ITBLiveDynamicLifecycle itbLiveDynamicLifecycle) {
        mTBLiveDynamicInstance.registerTBLiveDynamicLifecycle(itbLiveDynamicLifecycle);
    }

    /**
     * This takes effect only if set before onViewCreated; a non-positive value means MATCH_PARENT.
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    public void setRenderListener(ITBLiveRenderListener renderListener) {
        mRenderListener = renderListener;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void unregisterTBLiveDynamicLifecycle(ITBLiveDynamicLifecycle itbLiveDynamicLifecycle) {
        mTBLiveDynamicInstance.unregisterTBLiveDynamicLifecycle(itbLiveDynamicLifecycle);
    }
}
