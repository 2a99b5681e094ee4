/*
 * Drives a dynamic module item that is a single ImageView, which serves as the view passed to
 * AbsItemModuleProxy, the skin target, the click target and the source of icon sizes. Clicks send
 * the module's protocol action as a broadcast URI, and show and hide toggle between VISIBLE and
 * GONE.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleInfo;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;

public class ImageViewItemModuleProxy extends AbsItemModuleProxy {

    private ImageView imageView;

    public ImageViewItemModuleProxy(ModuleCodeInfo moduleCodeInfo, ModuleCodeInfo parentModuleCodeInfo,
                                    ImageView imageView, ModuleConfig moduleConfig) {
        super(moduleCodeInfo, parentModuleCodeInfo, moduleConfig, imageView);
        this.imageView = imageView;
    }

    @Override
    public void doSetSkinDrawable(Drawable drawable) {
        if (this.imageView != null) {
            Drawable oldDrawable = this.imageView.getDrawable();
            // Bounds are copied only when the old ones are non-empty, so a drawable that was never
            // laid out, with bounds of 0,0,0,0, does not shrink the new one to nothing.
            if (oldDrawable != null && !oldDrawable.getBounds().isEmpty() && drawable != null) {
                drawable.setBounds(oldDrawable.getBounds());
            }
            this.imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public int getIconW() {
        if (imageView != null) {
            int width = 0;
            // Before layout the measured width is 0, so the layout params width is returned, for
            // example 48 if it was set to 48 pixels, or a negative constant for MATCH_PARENT or
            // WRAP_CONTENT.
            if (imageView.getMeasuredWidth() > 0) {
                width = imageView.getMeasuredWidth();
            } else {
                width = imageView.getLayoutParams().width;
            }
            return width;
        }
        return 0;
    }

    @Override
    public int getIconH() {
        if (imageView != null) {
            int height = 0;
            if (imageView.getMeasuredHeight() > 0) {
                height = imageView.getMeasuredHeight();
            } else {
                height = imageView.getLayoutParams().height;
            }
            return height;
        }
        return 0;
    }

    @Override
    public void setAction(final ModuleInfo.ProtocolAction protocolAction) {
        // A null image view or action leaves the click listener unchanged.
        if (imageView != null && protocolAction != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = UniformUri.buildProtocolUri(protocolAction.getEventName(), protocolAction.getParameters(), protocolAction.getFrom());
                    Intent intent = new Intent("com.taobao.qianniu.broadcast.protocol", uri);
                    AppContext.getInstance().getContext().sendBroadcast(intent);
                }
            });
        }
    }

    @Override
    public boolean doShow() {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public boolean doHide() {
        // Both methods return true whether or not a view was present.
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        return true;
    }
}
