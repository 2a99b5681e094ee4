/*
 * Builds a fixed banner that invites the user to turn on automatic replies and reports a tap on it
 * to one optional listener. Each constructor inflates the layout into this view, loads a fixed
 * image into the icon and attaches the click handler. Because the handler reads the listener field
 * on every tap, the listener can be set, replaced or cleared at any time.
 */
package com.alibaba.hermes.im.businesssupport.autoquote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * 自动回复开通底部引导视图
 * 用于引导用户开通自动回复功能
 */
public class AutoQuoteBottomAttachView extends FrameLayout {

    // 视图控件
    private View mRootView;
    private View mLayoutView;
    private LoadableImageView mAutoQuoteIcon;

    // 引导点击监听
    @Nullable
    private OnAttachClickListener mAttachClickListener;

    public AutoQuoteBottomAttachView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AutoQuoteBottomAttachView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoQuoteBottomAttachView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true the inflater adds the children to this view and returns
        // this view. Lookups through mRootView therefore search this view's own children.
        mRootView = inflater.inflate(R.layout.auto_quote_bottom_attach_view, this, true);
        mLayoutView = mRootView.findViewById(R.id.auto_quote_bottom_layout_view);
        mAutoQuoteIcon = mRootView.findViewById(R.id.auto_quote_icon);

        setupListeners();
        updateUI();
    }

    /**
     * 设置事件监听器
     */
    private void setupListeners() {
        // The listener is read when the tap happens, not when the handler is attached. If no
        // listener is set, the tap does nothing.
        mLayoutView.setOnClickListener(v -> {
            if (mAttachClickListener != null) {
                mAttachClickListener.onAttachClick();
            }
        });
    }

    /**
     * 更新UI显示
     */
    private void updateUI() {
        // No state selects this address, so the icon gets the same image every time the view is
        // built.
        String url = "https://gw.alicdn.com/imgextra/i2/O1CN01HdmrmF1KIAbvNHirV_!!6000000001140-2-tps-279-54.png";
        mAutoQuoteIcon.load(url);
    }


    /**
     * 获取引导点击监听器
     */
    @Nullable
    public OnAttachClickListener getOnAttachClickListener() {
        return mAttachClickListener;
    }

    /**
     * 设置引导点击监听器
     */
    public void setOnAttachClickListener(@Nullable OnAttachClickListener listener) {
        this.mAttachClickListener = listener;
    }

    /**
     * 引导点击监听接口
     */
    public interface OnAttachClickListener {
        void onAttachClick();
    }
}
