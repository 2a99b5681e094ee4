/*
 * Item proxy that drives a TextView's text, colour, visibility and one compound drawable through
 * the base-class hooks. The drawable slot is found lazily as the first non-null left, top, right
 * or bottom drawable and is cached with its bounds. The icon size getters and skin replacement
 * both read that cache. setAction turns a tap into a broadcast of a protocol URI, limited to this
 * app's package.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleInfo;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;

/**
 *
 * TextView 子节点封装 支持 图片icon + text
 */
public class TextViewItemModuleProxy extends AbsItemModuleProxy {

	/**
	 * 位置
	 */
    private int position = -1;
	/**
	 * Bounds of the compound drawable found by fillRectAndroidPos, kept from the first successful
	 * scan.
	 */
	private Rect rect;
    private TextView textView;

    public TextViewItemModuleProxy(ModuleCodeInfo moduleCodeInfo, ModuleCodeInfo groupModuleCodeInfo,
                                   TextView textView, ModuleConfig moduleConfig) {
        super(moduleCodeInfo, groupModuleCodeInfo, moduleConfig, textView);
        this.textView = textView;
	}

	/**
	 * description 填写Android 的坐标
	 */
	private void fillRectAndroidPos() {
		// Rescans only while nothing is cached. Once a slot is found, later changes to the
		// TextView's drawables are not picked up; if none is found, every call scans again.
		if (null == rect || -1 == position) {
			Drawable[] ds = textView.getCompoundDrawables();
			// getCompoundDrawables returns the slots in the order left, top, right, bottom.
			// Example: a TextView with only a top icon caches position 1.
			for (int i = 0; i < ds.length; i++) {
				if (null != ds[i]) {
					position = i;
					rect = ds[i].getBounds();
					break;
				}
			}
		}
	}

    /**
     * Returns true, meaning "now hidden", so the base hide sets isShow to false.
     */
    @Override
    public boolean doHide() {
		// 隐藏控件
		if (null != textView) {
			textView.setVisibility(View.GONE);
		}
        return true;
    }

	@Override
    public void doSetSkinDrawable(Drawable skin) {
        if (null != textView) {
            fillRectAndroidPos();
            // With no compound drawable on the view, the skin is dropped, even though the base
            // class has already recorded its version.
            if (-1 == position) {
                return;
            }
            // Places the skin in the cached slot and clears the other three. setCompoundDrawables
            // uses the drawable's own bounds, so the skin must already have its bounds set.
            textView.setCompoundDrawables(0 == position ? skin : null, 1 == position ? skin : null, 2 == position ? skin : null, 3 == position ? skin : null);
        }
    }


    @Override
    public void doSetText(String text) {
        if (null != textView) {
            textView.setText(text);
        }
    }

    @Override
    public void doSetTextColor(ColorStateList colors) {
        if (null != textView) {
            textView.setTextColor(colors);
        }
    }

    /**
     * Returns true, meaning "now visible", so the base show sets isShow to true.
     */
    @Override
    public boolean doShow() {
		// 显示控件
		if (null != textView) {
			textView.setVisibility(View.VISIBLE);
		}
        return true;
    }

    public int getIconH() {
        fillRectAndroidPos();
        // Height of the cached drawable's bounds, or 0 when the view has no compound drawable.
        return null != rect ? rect.bottom - rect.top : 0;
    }

    public int getIconW() {
        fillRectAndroidPos();
        return null != rect ? rect.right - rect.left : 0;
    }

    @Override
    public void setAction(final ModuleInfo.ProtocolAction action) {
        if (null != textView && null != action) {
            // Replaces any earlier click listener. A null action leaves the existing listener in
            // place.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URI is built when the tap happens, from the action's values at that
                    // moment.
                    Uri uri = UniformUri.buildProtocolUri(action.getEventName(), action.getParameters(), action.getFrom());
                    Intent intent = new Intent("com.taobao.daldafen.broadcast.protocol", uri);
                    // Setting the package limits delivery to receivers inside this application.
                    intent.setPackage(AppContext.getInstance().getContext().getPackageName());
                    AppContext.getInstance().getContext().sendBroadcast(intent);
                }
            });
        }
    }

    @Override
    public void doSetTextColor(int textColor) {
		if (null != textView) {
			textView.setTextColor(textColor);
        }
    }
}
