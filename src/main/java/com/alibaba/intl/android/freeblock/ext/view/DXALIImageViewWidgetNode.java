/*
 * Extends the stock image node with four render-time options set from template attributes:
 * mirroring the drawable in right-to-left locales, clipping to a rounded outline, tinting with a
 * mask color, and loading an image from a content or file URI or a plain file path. Attribute
 * setters only store values; onRenderView applies them to the view after the base rendering, in
 * the order flip, corner, mask, path. onMeasure also watches for a dimension going from zero to
 * positive and then calls a lazily created DXImageSizeFixUtil.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.alibaba.intl.android.freeblock.util.DXImageSizeFixUtil;
import com.taobao.android.dinamicx.widget.DXImageWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.Locale;

public class DXALIImageViewWidgetNode extends DXImageWidgetNode {

    public static final long DXALIIMAGEVIEW_ALIIMAGEVIEW = 6015522722808217952L;
    public static final long DXALIIMAGEVIEW_AUTOROUNDCORNER = 4649715342225021497L;
    public static final long DXALIIMAGEVIEW_MASKCOLOR = -2639343862509521740L;
    public static final long DXALIIMAGEVIEW_RTLAUTOFLIP = -3801442540438551167L;
    public static final long DXALIIMAGEVIEW_IMAGEPATH = 8842287425844202649L;

    private boolean autoRoundCorner = false;
    private int maskColor = 0;
    private boolean rtlAutoFlip = false;

    private String imagePath = null;

    @Override
    public int getDefaultValueForIntAttr(long attrName) {
        // rtlAutoFlip defaults to 0, i.e. off; other keys fall back to the base defaults.
        if (attrName == DXALIIMAGEVIEW_RTLAUTOFLIP) {
            return 0;
        }
        return super.getDefaultValueForIntAttr(attrName);
    }

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXALIImageViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean recursive) {
        // Returns before super.onClone when the source is null or another type, so nothing is
        // copied.
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXALIImageViewWidgetNode)) {
            return;
        }

        super.onClone(oldWidgetNode, recursive);

        DXALIImageViewWidgetNode n = (DXALIImageViewWidgetNode) oldWidgetNode;
        this.autoRoundCorner = n.autoRoundCorner;
        this.maskColor = n.maskColor;
        this.rtlAutoFlip = n.rtlAutoFlip;
        this.imagePath = n.imagePath;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Created on first need in onMeasure and reused by later measures of this node.
     */
    private DXImageSizeFixUtil mSizeFixUtil = null;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The previous measured size must be read before super.onMeasure replaces it.
        int widthBefore = getMeasuredWidth();
        int heightBefore = getMeasuredHeight();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both flags hold when one side was already positive and a side that was 0 is now
        // positive: before 100 by 0, now 100 by 80 triggers the call; before 0 by 0 or an
        // unchanged 100 by 80 does not.
        boolean isValid = heightBefore > 0 || widthBefore > 0;
        boolean isInvalid = getMeasuredWidth() > 0 && widthBefore == 0 || getMeasuredHeight() > 0 && heightBefore == 0;

        if (!TextUtils.isEmpty(getImageUrl())
            && isValid
            && isInvalid) {
            if (mSizeFixUtil == null) {
                mSizeFixUtil = new DXImageSizeFixUtil(this);
            }
            mSizeFixUtil.tryFixImageSizeInDxRecyclerView();
        }
    }

    @Override
    public View onCreateView(Context context) {
        return super.onCreateView(context);
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onRenderView(Context context, View view) {
        // Options run after the base rendering, and the path image is set last, replacing whatever
        // drawable the view holds at that moment.
        super.onRenderView(context, view);
        setupRTLAutoFlip(view);
        setupAutoRoundCorner(view);
        setupMaskColor(view);
        setupImagePath(view);
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (key == DXALIIMAGEVIEW_AUTOROUNDCORNER) {
            // Nonzero means true for both boolean options; a maskColor of 0 leaves the mask off.
            this.autoRoundCorner = value != 0;

        } else if (key == DXALIIMAGEVIEW_MASKCOLOR) {
            this.maskColor = value;

        } else if (key == DXALIIMAGEVIEW_RTLAUTOFLIP) {
            this.rtlAutoFlip = value != 0;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    @Override
    public void onSetStringAttribute(long key, String value) {
        if (DXALIIMAGEVIEW_IMAGEPATH == key) {
            this.imagePath = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    public void setupAutoRoundCorner(View view) {
        if (autoRoundCorner && view != null) {
            view.setOutlineProvider(new ViewOutlineProvider() {

                @Override
                public void getOutline(View view, Outline outline) {
                    if (view != null && outline != null) {
                        int width = getMeasuredWidth();
                        int height = getMeasuredHeight();
                        int round = Math.min(width, height) / 2;
                        outline.setRoundRect(0, 0, width, height, round);
                    }
                }
            });
            // Without clipping to the outline the view would only cast the rounded shadow and
            // still draw square corners.
            view.setClipToOutline(true);
        }
    }

    public void setupImagePath(View view) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        // content and file URIs go through setImageURI; anything else is treated as a file system
        // path.
        if (imagePath.startsWith("content://") || imagePath.startsWith("file://")) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageURI(Uri.parse(imagePath));
            }
        } else {
            //手机本地文件，根据本地的路径解析出Bitmap对象。
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            // decodeFile returns null when the file can't be decoded, and setImageBitmap(null)
            // then clears the image.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }

    }

    public void setupMaskColor(View view) {
        // ImageView.setColorFilter(int) tints with SRC_ATOP over the image.
        if (maskColor != 0 && view != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(maskColor);
            }
        }
    }

    private boolean isRtl() {
        // 1 is View.LAYOUT_DIRECTION_RTL, the value returned for right-to-left locales.
        if (1 == TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())) {
            return true;
        }
        return false;
    }

    private void setupRTLAutoFlip(final View view) {
        if (!rtlAutoFlip) {
            return;
        }

        if (!isRtl()) {
            return;
        }

        if (!(view instanceof ImageView)) {
            return;
        }

        final ImageView imageView = (ImageView) view;

        final Drawable effect = imageView.getDrawable();
        if (effect != null) {
            // Auto-mirroring makes the drawable flip itself when the view's layout direction is
            // right to left.
            effect.setAutoMirrored(true);
        } else {
            // If no drawable is set yet, mirroring waits for the first draw that finds one.
            imageView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    final Drawable effect = imageView.getDrawable();
                    if (effect == null) {
                        return;
                    }
                    effect.setAutoMirrored(true);
                    final ViewTreeObserver.OnDrawListener listenerFinal = this;
                    // Removing a draw listener inside its own onDraw is not allowed, so removal is
                    // posted to run after the current draw.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.getViewTreeObserver().removeOnDrawListener(listenerFinal);
                        }
                    });
                }
            });
        }
    }

    /**
     * Factory the engine calls to create fresh nodes, like build.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object userContext) {
            return new DXALIImageViewWidgetNode();
        }
    }
}
