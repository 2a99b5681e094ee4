/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.factory.view.base): a plain replacement that lets the
 * program's code run; written from what its callers use. The frame of one pop-up: it holds the request and the
 * program's inner view, shows itself over the activity it belongs to, and records reads and the close.
 */
package com.alibaba.poplayer.factory.view.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.info.frequency.PopFrequencyInfoFileHelper;
import com.alibaba.poplayer.info.popcount.PopCountManager;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.track.module.OnePopModule;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;

public class PopLayerBaseView<InnerView, Request extends PopRequest> extends FrameLayout {
    private WindowManager.LayoutParams mWindowParams;
    protected InnerView mInnerView;
    protected PopRequest mPopRequest;
    private boolean mClosed;
    /** Alpha 0 to 255 of the share of the screen below which touches go through to the page. */
    private int mPenetrateAlpha;
    private boolean mUseCacheMark;
    private String contentId;
    private String userResultInTrack;

    public PopLayerBaseView(Context context) {
        super(context);
    }

    public WindowManager.LayoutParams getWindowParams() {
        return mWindowParams;
    }

    public void setWindowParams(WindowManager.LayoutParams p0) {
        this.mWindowParams = p0;
    }

    public void init(Context context, Request popRequest) {
        this.mPopRequest = popRequest;
        mClosed = false;
    }

    @SuppressWarnings("unchecked")
    public Request getPopRequest() {
        return (Request) mPopRequest;
    }

    public void setPopRequest(Request popRequest) {
        this.mPopRequest = popRequest;
    }

    private OnePopModule onePopModule() {
        return mPopRequest instanceof HuDongPopRequest ? ((HuDongPopRequest) mPopRequest).getOnePopModule() : null;
    }

    private BaseConfigItem configItem() {
        return HuDongPopRequest.getConfigFromRequest(mPopRequest);
    }

    /** Puts the inner view, when it is a view, into this frame. */
    public void addInnerView() {
        if (mInnerView instanceof View) {
            View inner = (View) mInnerView;
            if (inner.getParent() == this) {
                return;
            }
            if (inner.getParent() instanceof ViewGroup) {
                ((ViewGroup) inner.getParent()).removeView(inner);
            }
            addView(inner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Shows this frame over the content of the activity the request belongs to. */
    public void displayMe() {
        if (mClosed) {
            return;
        }
        if (getParent() == null) {
            Activity activity = mPopRequest instanceof HuDongPopRequest
                    ? ((HuDongPopRequest) mPopRequest).getAttachActivity() : null;
            if (activity == null && getContext() instanceof Activity) {
                activity = (Activity) getContext();
            }
            if (activity != null && !activity.isFinishing()) {
                ViewGroup content = activity.findViewById(android.R.id.content);
                if (content != null) {
                    content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
        setVisibility(View.VISIBLE);
        if (mPopRequest != null) {
            mPopRequest.setLayer(this);
        }
        PopLayer<?> popLayer = PopLayer.getReference();
        if (popLayer != null) {
            popLayer.onDisplayed(getContext(), this);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /** Counts one read of the pop's config. */
    public void increaseReadTimes() {
        BaseConfigItem item = configItem();
        if (item == null) {
            return;
        }
        if (item.uuid != null) {
            PopCountManager.instance().increasePopCountsFor(item.uuid);
        }
        PopFrequencyInfoFileHelper.instance().updateConfigFrequencyInfo(item);
    }

    public boolean isClosed() {
        return mClosed;
    }

    public void close() {
        close(null, null, null, null);
    }

    /** Closes the pop once, recording why, and takes it off the screen. */
    public void close(OnePopModule.OnePopLoseReasonCode code, String reason, String errorMessage, String errorInfo) {
        if (mClosed) {
            return;
        }
        mClosed = true;
        OnePopModule module = onePopModule();
        if (module != null) {
            module.loseReasonCode = code;
            module.loseReason = reason;
            module.loseErrorMessage = errorMessage;
            module.loseErrorInfo = errorInfo;
        }
        PopLayerLog.Logi("PopLayerBaseView.close.reason=%s.error=%s", reason, errorMessage);
        destroyView();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mPopRequest != null) {
            mPopRequest.setStatusRemoved(true);
        }
        PopLayer<?> popLayer = PopLayer.getReference();
        if (popLayer != null) {
            popLayer.onDismissed(getContext(), this);
        }
    }

    public void destroyView() {
        removeAllViews();
        mInnerView = null;
    }

    public void setPenetrateAlpha(int alpha) {
        this.mPenetrateAlpha = alpha;
    }

    public int getPenetrateAlpha() {
        return mPenetrateAlpha;
    }

    public void setUseCacheMark(boolean useCacheMark) {
        this.mUseCacheMark = useCacheMark;
    }

    public void setHardwareAcceleration(boolean enable) {
        setLayerType(enable ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getUserResultInTrack() {
        return userResultInTrack;
    }

    public void setUserResultInTrack(String userResult) {
        this.userResultInTrack = userResult;
    }

    public void putOnePopExtras(JSONObject extras) {
        OnePopModule module = onePopModule();
        if (module != null && extras != null) {
            module.extras.putAll(extras);
        }
    }

    public void setViewTimeLineTime(long prepareCostTime, long requestCostTime, long loadMaterialCostTime,
                                    long mtopCostTime) {
        OnePopModule module = onePopModule();
        if (module == null) {
            return;
        }
        module.prepareCostTime = prepareCostTime;
        module.requestCostTime = requestCostTime;
        module.loadMaterialCostTime = loadMaterialCostTime;
        module.mtopCostTime = mtopCostTime;
    }

    /** Opens the address through the program's face adapter. */
    public void navToUrl(String url) {
        PopLayer<?> popLayer = PopLayer.getReference();
        IFaceAdapter faceAdapter = popLayer == null ? null : popLayer.getFaceAdapter();
        if (faceAdapter != null) {
            faceAdapter.navToUrl(getContext(), url);
        }
    }
}
