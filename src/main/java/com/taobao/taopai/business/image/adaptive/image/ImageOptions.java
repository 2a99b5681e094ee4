/*
 * Immutable display settings for image loading, built with a fluent Builder: placeholder drawable,
 * size limit, corner radius, circular crop, automatic scaling and thumbnail mode. The constructor
 * copies each builder field into a final field. One Builder can therefore be changed and built
 * again without altering options it produced earlier.
 */
package com.taobao.taopai.business.image.adaptive.image;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.icbu.app.seller.R;

public class ImageOptions {
    public final int placeholderResId;
    public final boolean autoScale;
    public final boolean cropCircle;
    public final boolean thumbnail;
    public final int maxWidth, maxHeight;
    public final int borderRadius;

    /**
     * Takes every value from the given builder; build() is the usual way to reach it.
     */
    public ImageOptions(Builder b) {
        this.placeholderResId = b.placeholderResId;
        this.thumbnail = b.thumbnail;
        this.borderRadius = b.borderRadius;
        this.autoScale = b.autoScale;
        this.cropCircle = b.cropCircle;
        this.maxWidth = b.maxWidth;
        this.maxHeight = b.maxHeight;
    }

    public static class Builder {

        /**
         * Other builder fields start at Java defaults: zero width, height and radius, and every
         * flag false.
         */
        private int placeholderResId = R.drawable.taopai_pissarro_placeholder;

        int maxWidth, maxHeight;
        int borderRadius;

        boolean cropCircle;
        boolean autoScale;

        /**
         * true: thumbnail_ rect false: origin
         */
        private boolean thumbnail;

        public Builder() {
        }

        public Builder placeholder(int resId) {
            this.placeholderResId = resId;
            return this;
        }

        /**
         * The deprecated override also ends here, so both methods set the same two fields.
         */
        public Builder setSizeLimit(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setAutoScale(boolean b) {
            autoScale = b;
            return this;
        }

        /**
         * Same effect as setSizeLimit, with width and height in the same order.
         */
        @Deprecated
        public Builder override(int width, int height) {
            return setSizeLimit(width, height);
        }

        public Builder setBorderRadius(int px) {
            borderRadius = px;
            return this;
        }

        public Builder setCropCircle(boolean b) {
            cropCircle = b;
            return this;
        }

        /**
         * Resolves a dimension resource to whole pixels through getDimensionPixelSize; for
         * example, 4dp on a density-2 screen becomes 8.
         */
        public Builder setBorderRadius(Resources r, int dimensionId) {
            return setBorderRadius(r.getDimensionPixelSize(dimensionId));
        }

        /**
         * Reads the resources from the context, then uses the Resources overload.
         */
        public Builder setBorderRadius(Context context, int dimensionId) {
            return setBorderRadius(context.getResources(), dimensionId);
        }

        /**
         * Turns thumbnail mode on; this builder offers no way to turn it back off.
         */
        public Builder asThembnail() {
            this.thumbnail = true;
            return this;
        }

        /**
         * Each call yields a new snapshot of the builder's current values.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }

}
