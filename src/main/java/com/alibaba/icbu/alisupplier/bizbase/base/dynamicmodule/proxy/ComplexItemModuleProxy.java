/*
 * Drives one dynamic module item built from three views: a container that is shown, hidden and
 * made clickable, a skin view whose image or background is swapped, and a text view. The container
 * also goes to AbsItemModuleProxy as its view. Clicks turn the module's protocol action into a URI
 * and send it as an app-wide broadcast. Icon sizes come from the skin view, using the measured
 * size once laid out and the layout params before that.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleInfo;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;

public class ComplexItemModuleProxy extends AbsItemModuleProxy {

    private TextView textView;

    private View skinView;

    private View containerView;

    public ComplexItemModuleProxy(ModuleCodeInfo moduleCodeInfo,
                                  ModuleCodeInfo parentModuleCodeInfo,
                                  View containerView,
                                  View skinView,
                                  TextView textView,
                                  ModuleConfig moduleConfig) {
        super(moduleCodeInfo, parentModuleCodeInfo, moduleConfig, containerView);

        this.textView = textView;

        this.containerView = containerView;

        this.skinView = skinView;
    }

    @Override
    public boolean doShow() {
        // GONE in doHide also removes the container from layout, so neighbouring views reflow;
        // both methods return true even with a null container.
        if (containerView != null) {
            containerView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public boolean doHide() {
        if (containerView != null) {
            containerView.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void setAction(final ModuleInfo.ProtocolAction protocolAction) {
        // With a null action no listener is set, so any earlier listener stays attached.
        if (containerView != null && protocolAction != null) {
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URI is built at click time from the captured action, so changes made to
                    // that action object before the click show up in it.
                    Uri uri = UniformUri.buildProtocolUri(protocolAction.getEventName(), protocolAction.getParameters(), protocolAction.getFrom());
                    Intent intent = new Intent("com.taobao.qianniu.broadcast.protocol", uri);
                    AppContext.getInstance().getContext().sendBroadcast(intent);
                }
            });
        }
    }

    @Override
    public int getIconW() {
        if (skinView != null) {
            int width = 0;
            // Measured width is 0 before the first layout pass, so the layout params width is used
            // instead; it may be a fixed pixel size or a negative constant such as MATCH_PARENT
            // (-1).
            if (skinView.getMeasuredWidth() > 0) {
                width = skinView.getMeasuredWidth();
            } else {
                width = skinView.getLayoutParams().width;
            }
            return width;
        }
        return 0;
    }

    @Override
    public int getIconH() {
        if (skinView != null) {
            int height = 0;
            if (skinView.getMeasuredHeight() > 0) {
                height = skinView.getMeasuredHeight();
            } else {
                height = skinView.getLayoutParams().height;
            }
            return height;
        }
        return  0;
    }

    @Override
    public void doSetSkinDrawable(Drawable drawable) {
        if (skinView != null) {
            // An ImageView gets the drawable as its image, any other view as its background; in
            // both cases the old drawable's bounds are copied so the new one takes its place.
            if (skinView instanceof ImageView) {
                ImageView imageView = (ImageView) skinView;
                Drawable oldDrawable = imageView.getDrawable();
                if (oldDrawable != null && drawable != null) {
                    drawable.setBounds(oldDrawable.getBounds());
                }
                imageView.setImageDrawable(drawable);
            } else {
                Drawable oldDrawable = skinView.getBackground();
                if (oldDrawable != null && drawable != null) {
                    drawable.setBounds(oldDrawable.getBounds());
                }
                // setBackground exists only from API 16, so older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setBackGround(skinView, drawable);
                } else {
                    skinView.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    private void setBackGround(View skinView, Drawable drawable) {
        skinView.setBackground(drawable);
    }

    @Override
    public void doSetText(String text) {
        if (this.textView != null) {
            this.textView.setText(text);
        }
    }

}
