/*
 * A ScrollView that tiles watermark bitmaps, drawn from waterString, into a descendant
 * LinearLayout with id view_water_mark, growing them as the content is scrolled. createWaterMask
 * resets the covered height, clears the old tiles and adds the first one. computeScroll then adds
 * another tile whenever the visible bottom passes the covered height. The last tile is clipped to
 * the remaining scroll range and uses a separate lastBitmap. Bitmaps are cached and shared across
 * tiles, recycled on detach, and tiles are rebuilt on re-attach or a height change.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.icbu.alisupplier.bizbase.common.cropper.util.ImageViewUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.QUI;

/**
 * 水印
 */

public class ScrollViewForWater extends ScrollView {
    private Bitmap bitmap;
    private Bitmap lastBitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private String waterString;
    private LinearLayout waterLinearLayout;
    /**
     * The scroll range read at the latest addWaterView call.
     */
    private int maxScroll;
    /**
     * The summed height of the tiles added since the last createWaterMask, i.e. how far down the
     * watermark currently reaches.
     */
    private int totalHeight;
    /**
     * 72dp converted with the application context; used as the rounding unit for tile height and
     * as the minimum uncovered range needed to add a tile.
     */
    private final int minHeight = QUI.dp2px(AppContext.getInstance().getContext(), 72);
    /**
     * With this at 1, each tile starts at the view's height, and createWaterMask adds one tile up
     * front.
     */
    private final int waterNumScreen = 1;

    static {
        ReportUtil.by(1744153032);
    }

    public ScrollViewForWater(Context context) {
        super(context);
    }

    public ScrollViewForWater(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewForWater(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        bitmapWidth = getWidth();
        // Recomputed on every layout, so the rounding in addWaterView always starts again from the
        // current view height.
        bitmapHeight = getHeight() / waterNumScreen;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds only when an earlier createWaterMask found the tile layout, since detaching
        // recycles the bitmaps.
        if (waterLinearLayout != null) {
            createWaterMask(waterString);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Tile size is derived from the view height, so any height change rebuilds the tiles.
        if (h != oldh) {
            createWaterMask(waterString);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Triggered during drawing, including while scrolling; a tile is added once the visible
        // bottom passes the covered height.
        int scrollY = getScrollY();
        int bottomY = scrollY + getHeight();
        if (bottomY > totalHeight) {
            addWaterView();
        }
    }

    private void addWaterView() {
        maxScroll = computeVerticalScrollRange();
        boolean needLastBitmap = false;
        // Tiles are added only while the scroll range exceeds the covered height by more than
        // minHeight, the tile layout exists, and there is watermark text.
        if ((maxScroll - minHeight) > totalHeight && waterLinearLayout != null && !StringUtils.isEmpty(waterString)) {
            // 让图片高度为 最小高度整数倍
            if (bitmapHeight < minHeight) {
                bitmapHeight = minHeight;
            } else {
                bitmapHeight = (bitmapHeight / minHeight) * minHeight + 30;
            }

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-first tile that would overshoot the range is clipped to the remainder. For
            // example, with totalHeight 1788, bitmapHeight 894 and maxScroll 2000, the tile gets
            // 212. The first tile is never clipped.
            if (totalHeight != 0 && (totalHeight + bitmapHeight) > maxScroll) {
                layoutParams.height = maxScroll - totalHeight;
                needLastBitmap = true;
            } else {
                layoutParams.height = bitmapHeight;
            }

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setLayoutParams(layoutParams);
            if (needLastBitmap) {
                // The clipped bitmap is generated at the first clipped height and then reused
                // while it is alive. createWaterMask recycles it, so each rebuild makes a fresh
                // one.
                if (lastBitmap == null || lastBitmap.isRecycled()) {
                    lastBitmap = ImageViewUtil.genWaterMark(bitmapWidth, layoutParams.height,
                            waterString, getContext(), 16, Color.argb(32, 61, 65, 69));

                }
                imageView.setImageBitmap(lastBitmap);
            } else {
                // The full-size bitmap is generated only when missing or recycled, so all full
                // tiles share one instance.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = ImageViewUtil.genWaterMark(bitmapWidth, layoutParams.height,
                            waterString, getContext(), 16, Color.argb(32, 61, 65, 69));

                }
                imageView.setImageBitmap(bitmap);
            }

            // Advancing the covered height here is what stops computeScroll from adding more tiles
            // until the visible bottom passes the new coverage.
            totalHeight += layoutParams.height;
            waterLinearLayout.addView(imageView);
        }
    }

    private void recycleImage() {
        // The references are cleared after recycling so the null check in addWaterView regenerates
        // the bitmaps on next use.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        recycleLastImage();
    }

    private void recycleLastImage() {
        if (lastBitmap != null && !lastBitmap.isRecycled()) {
            lastBitmap.recycle();
            lastBitmap = null;
        }
    }

    /**
     * The public entry point. The view_water_mark layout is looked up among this view's
     * descendants; if it is absent, no tiles are drawn. Resetting totalHeight makes the first tile
     * full height again.
     */
    public void createWaterMask(String waterString) {
        this.waterString = waterString;
        totalHeight = 0;
        waterLinearLayout = (LinearLayout) findViewById(R.id.view_water_mark);
        if (waterLinearLayout != null) {
            waterLinearLayout.removeAllViews();
        }
        recycleLastImage();
        for (int i = 0; i < waterNumScreen; i++) {
            addWaterView();
        }
    }
}
