/*
 * Abstract base for goods-package popups that reuses BasePopupWindow's dialog setup, turns off
 * background dimming, and leaves adding products, showing the package and reacting to invisibility
 * to subclasses, while destroy() does nothing by default.
 */
package com.taobao.alilive.aliliveframework.view;

import android.content.Context;

import com.taobao.taolive.sdk.model.common.LiveItem;

public abstract class BaseGoodsPackagePopupWindow extends BasePopupWindow {
    public BaseGoodsPackagePopupWindow(Context context) {
        super(context);
        getWindow().setDimAmount(0f);
    }

    public BaseGoodsPackagePopupWindow(Context context, int theme, boolean popFromRight) {
        super(context, theme, popFromRight);
        getWindow().setDimAmount(0f);
    }

    public abstract void addProduct(LiveItem product);

    public void destroy() {

    }

    public abstract void onInvisible();

    public abstract void showPackage();
}
