/*
 * Drives one View as a skinnable module item: hiding and showing switch it between GONE and
 * VISIBLE, a skin drawable becomes its background, and the size getters report its dimensions.
 * Tile modes set through setTileModeXY are applied to bitmap backgrounds only when the next skin
 * drawable arrives. When the view is null, every operation leaves it alone and the size getters
 * return 0.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy;

import android.annotation.TargetApi;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;

public class ViewBackgroundModuleProxy extends AbsItemModuleProxy {

    private View view;
    private Shader.TileMode modeX;
    private Shader.TileMode modeY;

    public ViewBackgroundModuleProxy(ModuleCodeInfo moduleCodeInfo, ModuleCodeInfo defaultCodeInfo, View view,
            ModuleConfig config) {
        super(moduleCodeInfo, defaultCodeInfo, config, view);
        this.view = view;
    }

    @Override
    public boolean doHide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void doSetSkinBackground(Drawable d) {
        if (view != null) {
            // Tiling is applied only to BitmapDrawable, and only if at least one mode was set; any
            // other drawable is used unchanged.
            if (d instanceof BitmapDrawable && (modeX != null || modeY != null)) {
                ((BitmapDrawable)d).setTileModeXY(modeX, modeY);
            }
            setBackground(view, d);
        }
    }

    @Override
    public boolean doShow() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public int getIconH() {
        if (view != null) {
            // Before the first layout pass the measured height is 0, so the layout params height
            // is used, which may be MATCH_PARENT or WRAP_CONTENT (-1 or -2) rather than pixels.
            return view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : view.getLayoutParams().height;
        }
        return 0;
    }

    @Override
    public int getIconW() {
        if (view != null) {
            return view.getMeasuredWidth() > 0 ? view.getMeasuredWidth() : view.getLayoutParams().width;
        }
        return 0;
    }


    /**
     * 背景也拉伸模式
     */
    public ViewBackgroundModuleProxy setTileModeXY(Shader.TileMode xMode, Shader.TileMode yMode) {
        // The modes take effect only on the next
        // doSetSkinBackground call.
        this.modeY = yMode;
        this.modeX = xMode;
        return this;
    }

    /**
     * View.setBackground exists from API 16; the annotation only quiets lint and adds no runtime
     * check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setBackground(View view, Drawable android) {
        view.setBackground(android);
    }

}
