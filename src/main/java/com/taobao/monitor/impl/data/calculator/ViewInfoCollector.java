/*
 * Walks the visible views under a container depth-first and sorts the screen-clipped bounds of
 * each counted view into pooled ViewInfo entries on a drawn list or an undrawn list. An optional
 * view extension can mark a view to skip, to count as drawn or to count as undrawn. While walking,
 * the collector records whether a focused EditText was met and which drawn view covers the most
 * area; this state builds up across calls.
 */
package com.taobao.monitor.impl.data.calculator;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.monitor.impl.data.ViewUtils;
import com.taobao.monitor.impl.extension.ProcessExtensionManager;
import com.taobao.monitor.impl.extension.ViewProcessExtension;
import com.taobao.monitor.impl.processor.custom.Page;

import java.util.List;

/**
 * Walks the shown views under a container and sorts their on-screen bounds into drawn ("valid":
 * text, images, or what the view extension marks valid) and not drawn ("invalid": what the
 * extension marks invalid); also notes an input field with the focus and the largest drawn view.
 */
public class ViewInfoCollector {

    private final Page page;
    private final View container;
    private final View rootView;
    /**
     * Reused buffer for getLocationOnScreen, overwritten for each counted view.
     */
    private final int[] location = new int[2];
    private boolean editFocus;
    private View masterView;
    private int masterArea;

    public ViewInfoCollector(Page page, View container, View rootView) {
        this.page = page;
        this.container = container;
        this.rootView = rootView;
    }

    public void collectAssorted(List<ViewInfo> valid, List<ViewInfo> invalid) {
        if (container != null) {
            collect(container, valid, invalid);
        }
    }

    private void collect(View view, List<ViewInfo> valid, List<ViewInfo> invalid) {
        // A hidden or zero-sized view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        // This check runs before the extension's verdict, so a focused EditText sets the flag even
        // when the extension ignores it.
        if (view instanceof EditText && view.isFocused()) {
            editFocus = true;
        }
        // The extension is consulted for each view, and only when it is present and valid;
        // otherwise the DEFAULT rule applies.
        int type = ViewProcessExtension.CalculateType.DEFAULT;
        ViewProcessExtension extension = ProcessExtensionManager.getInstance().getViewProcessExtension();
        if (extension != null && extension.isValid()) {
            type = extension.getViewCalculateType(page, view);
        }
        if (type == ViewProcessExtension.CalculateType.IGNORE) {
            return;
        }
        // Under DEFAULT a group is never counted itself, even when it has a background; only its
        // descendants are. A group marked VALID or INVALID is counted whole, and its children are
        // not visited.
        if (type == ViewProcessExtension.CalculateType.DEFAULT && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), valid, invalid);
            }
            return;
        }
        boolean drawn = type == ViewProcessExtension.CalculateType.VALID
                || (type == ViewProcessExtension.CalculateType.DEFAULT && hasContent(view));
        // A DEFAULT leaf without content is dropped rather than listed as undrawn.
        if (!drawn && type != ViewProcessExtension.CalculateType.INVALID) {
            return;
        }
        view.getLocationOnScreen(location);
        // Bounds are clipped to the screen: a 300-pixel-wide view at x = -100 gives left 0 and
        // right 200, and a view lying fully off screen is dropped.
        int left = Math.max(0, location[0]);
        int top = Math.max(0, location[1]);
        int right = Math.min(ViewUtils.screenWidth, location[0] + view.getWidth());
        int bottom = Math.min(ViewUtils.screenHeight, location[1] + view.getHeight());
        if (right <= left || bottom <= top) {
            return;
        }
        ViewInfo info = ViewInfo.obtain(left, top, right, bottom);
        if (drawn) {
            valid.add(info);
            // The comparison is strict, so among equal areas the view met first in walk order
            // stays the master.
            if (info.area() > masterArea) {
                masterArea = info.area();
                masterView = view;
            }
        } else {
            invalid.add(info);
        }
    }

    /**
     * A TextView, including EditText, needs non-empty text, and an ImageView needs a drawable,
     * with its background not consulted; any other view needs a background.
     */
    private static boolean hasContent(View view) {
        if (view instanceof TextView) {
            return !TextUtils.isEmpty(((TextView) view).getText());
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            return drawable != null;
        }
        return view.getBackground() != null;
    }

    public View getRootView() {
        return rootView;
    }

    public boolean isEditFocus() {
        return editFocus;
    }

    public View getMasterView() {
        return masterView;
    }

    /** Drops the references to views. */
    public void releaseRes() {
        // editFocus is kept, so isEditFocus still answers after release.
        masterView = null;
    }
}
