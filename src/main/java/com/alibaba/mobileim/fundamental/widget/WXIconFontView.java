/*
 * Shows an icon through an inner view inflated from a layout, with the container acting only as a
 * pass-through. Inflation attaches two inner views as children, makes the wx view visible and
 * hides the tb view. Each icon, checked-state, image and click call is forwarded to the wx view.
 * The forwarding methods skip the call, or fall back to the container's own behaviour, when that
 * view was not found.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;

/**
 * iconfont控件。
 **/
public class WXIconFontView extends LinearLayout implements TbInnerIconFontView.ITbInnerIconFontView, WxInnerIconFontView.IWxInnerIconFontView{

    /**
     * Only found and set to GONE during initialisation; none of the interface calls are forwarded
     * to it.
     */
    private TbInnerIconFontView tbIconfont;

    private WxInnerIconFontView wxIconfont;
    private int color = Color.parseColor("#777777");

    public WXIconFontView(Context context) {
        super(context);
        initView(context);
    }

    public WXIconFontView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public WXIconFontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public WXIconFontView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 初始化view
     *
     * @param context
     */
    public void initView(Context context) {
        // Passing true attaches the inflated children to this LinearLayout, which is what lets the
        // following findViewById calls on this container find them.
        LayoutInflater.from(context).inflate(R.layout.aliwx_iconfont_layout, this, true);
        wxIconfont = (WxInnerIconFontView) findViewById(R.id.wx_iconfont);
        tbIconfont = (TbInnerIconFontView) findViewById(R.id.tb_iconfont);
        wxIconfont.setVisibility(VISIBLE);
        // GONE rather than INVISIBLE, so the hidden view takes no space in the linear layout.
        tbIconfont.setVisibility(GONE);
    }


    @Override
    public void initResId(int uncheckedResId, int checkedResId) {
        // The field stays null if the layout has no view with that id, since casting null
        // succeeds; every forwarding method checks for this and then does nothing.
        if (wxIconfont != null) {
            wxIconfont.initResId(uncheckedResId, checkedResId);
        }
    }

    @Override
    public void setText(int resId) {
        if (wxIconfont != null) {
            wxIconfont.setText(resId);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (wxIconfont != null) {
            wxIconfont.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        // Reports unchecked when there is no inner view to ask.
        return wxIconfont != null ? wxIconfont.isChecked() : false;
    }

    @Override
    public void setImageResource(int resId) {
        if (wxIconfont!=null) {
            wxIconfont.setImageResource(resId);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (wxIconfont!=null) {
            wxIconfont.setImageBitmap(bm);
        }
    }

    @Override
    public void setImageUrl(String url) {
        if (wxIconfont!=null) {
            wxIconfont.setImageViewUrl(url);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The container is hidden first and the inner view is then given the same state, so both
        // stay in step.
        super.setVisibility(visibility);
        if (wxIconfont!=null) {
            wxIconfont.setVisibility(visibility);
        }
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        super.setContentDescription(contentDescription);
        if (wxIconfont!=null) {
            wxIconfont.setContentDescription(contentDescription);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is set on the inner view, not on the container, so it fires for taps that
        // land on that child.
        if (wxIconfont!=null) {
            wxIconfont.setOnClickListener(l);
        }
    }

    @Override
    public boolean performClick() {
        // Without an inner view the click goes to the container's own handling instead.
        return wxIconfont!=null ? wxIconfont.performClick() : super.performClick();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

}
