/*
 * A centered vertical view that shows one load state: loading, failed, no result or no network;
 * for FINISH it hides itself. setStatus records the state, swaps in any custom tip or image for
 * it, wires the click listener and redraws through mountRes. mountRes draws only while the view is
 * shown. It runs again on attach or when the view becomes visible, and detaching or hiding
 * releases the images through unMountRes. Default tips and images come from XML attributes, with
 * string fallbacks for the no-result and error tips.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.QUI;

/**
 * 状态加载页面组件
 * 数据加载 -> 加载错误 ->重新加载 <br/>
 * 数据加载 -> 没有数据 ->添加数据 <br/>
 */
public class StatusLayout extends LinearLayout {
    /**
     * Fallback image for FAILED and NO_RESULT when their own image id is not above 0; it is 0 when
     * the attribute is absent.
     */
    private int statusImageResID;
    private int hasErrorImageResID;
    private int noResultImageResID;
    /**
     * Not read from XML; only setStatus with NO_NETWORK changes it.
     */
    private int noNetWorkResID;

    protected String noNetWorkTip;
    protected String hasErrorTip;
    protected String noResultTip;

    /**
     * Text for the bottom button; when blank, the button is hidden in the no-result state.
     */
    private String bottomButtonTips;

    private ImageView mImgStatus;
    private TextView mTxtStatusTip;
    private ProgressBar mPgbLoading;
    private Button mBtnBottom;

    /**
     * Spinner drawable, set on the progress bar on each mountRes and removed in unMountRes.
     */
    private Drawable pbDrawable;

    //最后给Layout设置的状态
    private LoadStatus mLastLoadStatus = LoadStatus.LOADING;

    /**
     * Listener from the last setStatus; the bottom button uses it only in the no-result state.
     */
    private View.OnClickListener mBottomButtonClickListener;

    //如果需要不响应整个点击事件, 需要通过xml进行设置
    private boolean touchable = true;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All attributes are read before recycle; blank tips then fall back to default strings,
        // while the no-network image and tip are fixed defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatusLayout);
        noResultTip = ta.getString(R.styleable.StatusLayout_noResultTip);
        hasErrorTip = ta.getString(R.styleable.StatusLayout_hasErrorTip);
        bottomButtonTips = ta.getString(R.styleable.StatusLayout_bottomButtonTips);

        statusImageResID = ta.getResourceId(R.styleable.StatusLayout_statusImage, 0);
        noResultImageResID = ta.getResourceId(R.styleable.StatusLayout_noResultImage, R.drawable.ic_data_empty);
        hasErrorImageResID = ta.getResourceId(R.styleable.StatusLayout_hasErrorImage, R.drawable.icon_status_lyt_error);
        noNetWorkResID = R.drawable.icon_status_lyt_no_net;
        noNetWorkTip = getContext().getString(R.string.loading_no_network);
        touchable = ta.getBoolean(R.styleable.StatusLayout_touchable, true);
        ta.recycle();
        if (StringUtils.isBlank(noResultTip)) {
            noResultTip = context.getString(R.string.loading_no_data_retry);
        }
        if (StringUtils.isBlank(hasErrorTip)) {
            hasErrorTip = context.getString(R.string.loading_has_error);
        }

        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.jdy_widget_loading_layout, this, true);
        mTxtStatusTip = (TextView) findViewById(R.id.txt_status_tip);
        mImgStatus = (ImageView) findViewById(R.id.img_status);
        mPgbLoading = (ProgressBar) findViewById(R.id.pgb_waiting);
        mBtnBottom = (Button) findViewById(R.id.btn_bottom);
        pbDrawable = getResources().getDrawable(R.drawable.jdy_widget_circle_progress_large);
        pbDrawable.setBounds(0, 0, QUI.dp2px(context, 5), QUI.dp2px(context, 5));
    }

    /**
     * 设置点击回调
     */
    private void initClickCallback(LoadStatus status, View.OnClickListener listener) {
        // Stored even when touchable is false, so the bottom button can still use it.
        mBottomButtonClickListener = listener;
        //如果不需要响应点击事件, 直接返回
        if (!touchable) {
            return;
        }
        //只要LoadStatus不是LOADING都需要有结果
        if (LoadStatus.LOADING == status) {
            // While loading, taps on the whole layout are ignored. In other states a tap goes to
            // the listener, which may be null.
            setOnClickListener(null);
        } else {
            setOnClickListener(listener);
        }
    }

    /**
     * 展示适合的布局
     */
    private void mountRes() {
        // Skipped while the view, an ancestor, or the window is not showing; onAttachedToWindow
        // and onVisibilityChanged call it again once it is visible.
        if (false == isShown()) {
            return;
        }
        // Image, spinner and tip are hidden first so each state turns on only its own parts. The
        // bottom button is not touched here; only showBottomButton changes it.
        mImgStatus.setVisibility(GONE);
        mPgbLoading.setVisibility(GONE);
        mTxtStatusTip.setVisibility(GONE);
        if (LoadStatus.LOADING == mLastLoadStatus) {
            mPgbLoading.setVisibility(VISIBLE);
            mTxtStatusTip.setVisibility(VISIBLE);
            mTxtStatusTip.setText(R.string.pls_wait_for_loading);
        } else if (LoadStatus.FAILED == mLastLoadStatus) {
            if (StringUtils.isNotBlank(hasErrorTip)) {
                mTxtStatusTip.setVisibility(VISIBLE);
                mTxtStatusTip.setText(hasErrorTip);
            }
            // A custom error image wins, then the generic statusImage from XML; with neither above
            // 0, no image is shown.
            if (hasErrorImageResID > 0) {
                mImgStatus.setVisibility(VISIBLE);
                mImgStatus.setImageResource(hasErrorImageResID);
            } else if (statusImageResID > 0) {
                mImgStatus.setVisibility(VISIBLE);
                mImgStatus.setImageResource(statusImageResID);
            }
        } else if (LoadStatus.NO_RESULT == mLastLoadStatus) {
            if (StringUtils.isNotBlank(noResultTip)) {
                mTxtStatusTip.setVisibility(VISIBLE);
                mTxtStatusTip.setText(noResultTip);
            }
            if (noResultImageResID > 0) {
                mImgStatus.setVisibility(VISIBLE);
                mImgStatus.setImageResource(noResultImageResID);
            } else if (statusImageResID > 0) {
                mImgStatus.setVisibility(VISIBLE);
                mImgStatus.setImageResource(statusImageResID);
            }
            // Only the no-result state offers the bottom button.
            showBottomButton();
        } else if (LoadStatus.NO_NETWORK == mLastLoadStatus) {
            mImgStatus.setVisibility(VISIBLE);
            mImgStatus.setImageResource(noNetWorkResID);
            mTxtStatusTip.setVisibility(VISIBLE);
            mTxtStatusTip.setText(noNetWorkTip);
        }
        // Set again each time because unMountRes removes it.
        mPgbLoading.setIndeterminateDrawable(pbDrawable);
    }

    /**
     * 展示最底部的button
     */
    private void showBottomButton() {
        // Needs both the button and a listener; without a listener, the button keeps its current
        // visibility.
        if (null != mBtnBottom && null != mBottomButtonClickListener) {
            if (StringUtils.isNotBlank(bottomButtonTips)) {
                mBtnBottom.setVisibility(VISIBLE);
                mBtnBottom.setText(bottomButtonTips);
                mBtnBottom.setOnClickListener(mBottomButtonClickListener);
            } else {
                mBtnBottom.setVisibility(GONE);
            }
        }
    }

    /**
     * Sets the tip directly; the next mountRes may replace or hide it according to the current
     * state.
     */
    public void setTipText(CharSequence str) {
        mTxtStatusTip.setVisibility(VISIBLE);
        mTxtStatusTip.setText(str);
    }

    /**
     * 该布局卸载之前,回收资源
     */
    private void unMountRes() {
        // Drops the drawables while hidden or detached; mountRes sets them again.
        if (null != mImgStatus) {
            mImgStatus.setImageDrawable(null);
        }
        if (null != mPgbLoading) {
            mPgbLoading.setIndeterminateDrawable(null);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mountRes();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unMountRes();
    }

    /**
     * Fires for changes to this view or an ancestor. Any non-VISIBLE value releases resources, and
     * VISIBLE redraws only if the whole chain is shown.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            mountRes();
        } else {
            unMountRes();
        }
    }

    /**
     * 设置默认的无网络和默认的默认有网络但没数据的时候的状态
     *
     * @param listener 如果没有数据点击底部的按钮
     */
    public void withNoResult(@Nullable View.OnClickListener listener) {
        // Chooses no result when a network is available and no network otherwise, passing the same
        // listener in both cases.
        if (NetworkUtils.checkNetworkStatus(getContext())) {
            setStatus(LoadStatus.NO_RESULT, listener);
        } else {
            setStatus(LoadStatus.NO_NETWORK, listener);
        }
    }

    public void setStatus(LoadStatus status) {
        // -1 ids mean keep the current tip, image and button text.
        setStatus(status, -1, -1, -1, null);
    }

    public void setStatus(LoadStatus status, View.OnClickListener listener) {
        setStatus(status, -1, -1, -1, listener);
    }

    public void setStatus(LoadStatus status, int noResultResImageID, int tipResID, View.OnClickListener listener) {
        setStatus(status, noResultResImageID, tipResID, -1, listener);
    }

    /**
     * id 由其他的方法传入
     */
    public void setStatus(LoadStatus status, int noResultResImageID, int tipResID, int bottomButtonTipsResID, View.OnClickListener listener) {
        // Custom ids apply only to the state being set and persist for later calls. Example:
        // setStatus(NO_RESULT, img, tip, -1, l) replaces noResultImageResID and noResultTip, while
        // the same call with LOADING ignores both. The button text id applies in any state.
        if (status == LoadStatus.NO_RESULT) {
            noResultTip = (tipResID == -1 ? noResultTip : getContext().getString(tipResID));
            noResultImageResID = (noResultResImageID == -1 ? noResultImageResID : noResultResImageID);
        } else if (status == LoadStatus.NO_NETWORK) {
            noNetWorkTip = (tipResID == -1 ? noNetWorkTip : getContext().getString(tipResID));
            noNetWorkResID = (noResultResImageID == -1 ? noNetWorkResID : noResultResImageID);
        } else if (status == LoadStatus.FAILED) {
            hasErrorTip = (tipResID == -1 ? hasErrorTip : getContext().getString(tipResID));
            hasErrorImageResID = (noResultResImageID == -1 ? hasErrorImageResID : noResultResImageID);
        }
        bottomButtonTips = (bottomButtonTipsResID == -1 ? bottomButtonTips : getContext().getString(bottomButtonTipsResID));
        initClickCallback(status, listener);
        // FINISH hides the layout and every other state shows it. This visibility change may
        // already run mountRes with the previous state. The state is stored next, so the explicit
        // mountRes draws the new one.
        setVisibility(status == LoadStatus.FINISH ? GONE : VISIBLE);
        mLastLoadStatus = status;
        mountRes();
    }

    public String getHasErrorTip() {
        return hasErrorTip;
    }

    public ImageView getImgStatus() {
        return mImgStatus;
    }

    public String getNoResultTip() {
        return noResultTip;
    }

    public ProgressBar getProgressBar() {
        return mPgbLoading;
    }

    /**
     * Last state passed to setStatus; LOADING until then, and hide or show do not change it.
     */
    public LoadStatus getStatus() {
        return mLastLoadStatus;
    }

    /**
     * Only changes visibility; the recorded status stays.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    public void setHasErrorTip(String hasErrorTip) {
        this.hasErrorTip = hasErrorTip;
    }

    /**
     * Replaces the view that mountRes and unMountRes work on; the view inflated into the layout
     * stays in place.
     */
    public void setImgStatus(ImageView imgStatus) {
        this.mImgStatus = imgStatus;
    }

    /**
     * Takes effect on the next mountRes in the no-result state.
     */
    public void setNoResultImageResID(int noResultImageResID) {
        this.noResultImageResID = noResultImageResID;
    }

    public void setNoResultTip(String noResultTip) {
        this.noResultTip = noResultTip;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

}
