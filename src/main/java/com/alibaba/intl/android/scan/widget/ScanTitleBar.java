/*
 * Builds the scanner's top bar from a layout with three round buttons: album, back and flash. Each
 * button gets a shared circular background and an icon whose id is looked up by name. Clicks are
 * routed by view id to the one registered listener. On devices without a camera flash, the flash
 * button is hidden and gets no click handler.
 */
package com.alibaba.intl.android.scan.widget;

import android.alibaba.support.util.ApplicationUtil;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.scan.constant.DrawableResources;

public class ScanTitleBar extends RelativeLayout implements View.OnClickListener {
    /**
     * 扫描型顶部tab的按钮回调
     *
     */
    public interface OnScanTitleBarClickListener {
        /** 闪光灯按钮被按下*/
        void onFlashClicked();

        /** 返回按钮被按下*/
        void onBackClicked();

        /** 相册按钮被按下*/
        void onAlbumClicked();
    }

    /**
     * Loaded on first use, then the same instance is set as the background of every button in this
     * bar.
     */
    private Drawable mCirecleBG = null;

    private OnScanTitleBarClickListener mOnScanTitleBarClickListener;

    public ScanTitleBar(Context context) {
        this(context, null);
    }

    public ScanTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates with this bar as the attached root, so the ids found below are its children.
        LayoutInflater.from(getContext()).inflate(R.layout.scan_title_bar, this, true);

        /* 相册图标 */
        View v = findViewById(R.id.scan_top_import_pic);
        v.setOnClickListener(this);
        setCircleBackground(v);
        // If the icon name resolves to 0, getDrawable inside setTargetImageSrc throws a runtime
        // exception. It is handed to ignoreRuntimeException and the image is left unset.
        setTargetImageSrc(R.id.scan_top_import_pic_img, DrawableResources.getDrawableId(context,"ic_pic"));
        /* 返回按钮 */
        v = findViewById(R.id.scan_top_back_btn);
        v.setOnClickListener(this);
        setCircleBackground(v);
        setTargetImageSrc(R.id.scan_top_back_btn_img, DrawableResources.getDrawableId(context,"ic_back_arrow_white"));

        /* 闪光灯按钮 */
        v = findViewById(R.id.scan_top_toggle_flash);
        // When this is false, the view is gone and never gets a click listener, so onFlashClicked
        // cannot fire.
        if (isFlashlightAvailable()){
            v.setOnClickListener(this);
            setCircleBackground(v);
            setTargetImageSrc(R.id.scan_top_toggle_flash_img, DrawableResources.getDrawableId(context,"ic_flash_lamp"));
        }
        else{
            v.setVisibility(GONE);
        }
    }

    /**
     * 检查当前设备是否支持闪光灯。
     */
    private boolean isFlashlightAvailable(){

        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * 设置圆形按钮背景。
     */
    private void setCircleBackground(View v) {
        try {
            if( mCirecleBG == null){
                mCirecleBG = ContextCompat.getDrawable(getContext(), DrawableResources.getDrawableId(getContext(), "bg_circle"));
            }
            v.setBackground(mCirecleBG);
        }catch (Throwable t){
            RuntimeContext rc = SourcingBase.getInstance().getRuntimeContext();
            if(rc.isDebug() || rc.isHttpsHook()){
                throw t;
            }else {
                t.printStackTrace();
            }
        }

    }

    private void setTargetImageSrc(int targetViewId, int resId) {
        try {
            ImageView v = (ImageView) findViewById(targetViewId);
            if (v != null) {
                v.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
            }
        } catch (RuntimeException ex) {
            ApplicationUtil.ignoreRuntimeException(ex);
        }
    }

    /**
     * 注册监听器。
     *
     * @param listener 作为监听器注册
     */
    public void setOnScanTitleBarClickListener(OnScanTitleBarClickListener listener) {
        // Only one listener is kept: a later call replaces the earlier one, and null turns the
        // callbacks off.
        mOnScanTitleBarClickListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // A null view, an id matching none of the three buttons, or no registered listener makes
        // the click do nothing.
        if (v == null) {
            return;
        }

        int id = v.getId();

        if (id == R.id.scan_top_import_pic) {
            if (mOnScanTitleBarClickListener != null) {
                mOnScanTitleBarClickListener.onAlbumClicked();
            }
        }else if (id == R.id.scan_top_back_btn) {
            if (mOnScanTitleBarClickListener != null) {
                mOnScanTitleBarClickListener.onBackClicked();
            }
        } else if (id == R.id.scan_top_toggle_flash) {
            if (mOnScanTitleBarClickListener != null) {
                mOnScanTitleBarClickListener.onFlashClicked();
            }
        }
    }
}
