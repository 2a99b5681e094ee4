/*
 * Dialog window that hosts one AbsContainer inside a full-size FrameLayout. The container is built
 * on the first show through TBLiveContainerManager, after an access event is reported, and its
 * render listener moves mLoadState between loading, success and failure. Later shows reuse the
 * container and render the URL again only after a failure; dismiss just hides it.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alilive.adapter.AliLiveAdapters;
import com.taobao.alilive.aliliveframework.mediaplatform.PlatformUtils;
import com.taobao.alilive.aliliveframework.utils.TBLiveGlobals;
import com.taobao.alilive.aliliveframework.view.BasePopupWindow;
import com.taobao.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

public class PopContainer extends BasePopupWindow {
    /**
     * Load states, set by createContainer, by show and by the render listener.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOAD_FAIL = 3;
    private static final int STATE_LOAD_SUCCESS = 2;
    private AbsContainer mContainer;
    private TBLiveContainerManager mContainerManager;
    private int mLoadState = STATE_IDLE;
    private String mRenderType;
    private String mUrl;
    private String mAccessPoint;
    private ViewGroup mVg;

    public PopContainer(Context context, boolean isFullScreen, String url, String renderType, String accessPoint) {
        super(context, isFullScreen ? AliLiveAdapters.getResourceGetter().getLandDialogTheme() : AliLiveAdapters.getResourceGetter().getDialogTheme(), isFullScreen);
        this.mUrl = url;
        this.mRenderType = renderType;
        this.mAccessPoint = accessPoint;
        // A zero dim amount leaves the content behind the dialog undarkened.
        getWindow().setDimAmount(0.0f);
    }

    /**
     * The container is hidden, not destroyed, so the next show can reuse it.
     */
    public void dismiss() {
        super.dismiss();
        if (this.mContainer != null) {
            this.mContainer.hide();
        }
    }

    public View onCreateContentView() {
        this.mVg = new FrameLayout(this.mContext);
        this.mVg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this.mVg;
    }

    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics dm) {
        // Edits the window's own attributes in place and returns them.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (this.mbPopFromRight) {
            // Both width and height are set from heightPixels here.
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.height = dm.heightPixels;
            lp.width = dm.heightPixels;
        } else {
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
        }
        return lp;
    }

    public void show() {
        super.show();
        // Creation is retried on each show until it succeeds, for example while no VideoInfo is
        // available.
        if (this.mContainer == null) {
            createContainer();
        }
        if (this.mContainer != null) {
            this.mContainer.show();
            // Only a failed load is retried; content that is loading or already loaded is left as
            // it is.
            if (this.mLoadState == STATE_LOAD_FAIL) {
                this.mContainer.render(this.mUrl);
                this.mLoadState = STATE_LOADING;
            }
        }
    }

    private void createContainer() {
        VideoInfo videoInfo = TBLiveGlobals.getVideoInfo();
        // Without VideoInfo nothing is created or reported, and mContainer stays null.
        if (videoInfo != null) {
            Map<String, String> utParams = new HashMap();
            utParams.put("feedId", videoInfo.liveId);
            utParams.put("url", this.mUrl);
            utParams.put("accessPoint", this.mAccessPoint);
            // trackInfo is the current time in milliseconds.
            utParams.put("trackInfo", String.valueOf(System.currentTimeMillis()));
            if ("weex".equals(this.mRenderType)) {
                AppMonitor.Alarm.commitSuccess("taoliveWeexContainer", "weex_access", PlatformUtils.buildUTParams(utParams));
            } else {
                AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_access", PlatformUtils.buildUTParams(utParams));
            }
            this.mContainerManager = TBLiveContainerManager.getInstance();
            // Passing mVg selects the ViewGroup overload, so the container is attached inside this
            // dialog. No style params are passed, which gives a full-size content view.
            this.mContainer = this.mContainerManager.addContainer(this.mRenderType, this.mContext, this.mVg, utParams, null);
            if (this.mContainer != null) {
                this.mContainer.setParentContainer(this);
                this.mContainer.registerListener(new AbsContainer.IRenderLisener() {
                    public void renderSuccess(View view) {
                        PopContainer.this.mLoadState = STATE_LOAD_SUCCESS;
                    }

                    public void renderError(String url) {
                        PopContainer.this.mLoadState = STATE_LOAD_FAIL;
                    }
                });
                this.mContainer.render(this.mUrl);
                this.mLoadState = STATE_LOADING;
            }
        }
    }
}
