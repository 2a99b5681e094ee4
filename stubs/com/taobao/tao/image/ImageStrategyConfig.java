/*
 * Stand-in for the UIkit image strategy (com.taobao.tao.image): the business name, id and wanted
 * quality of one kind of image request; written from what the program's callers use.
 */
package com.taobao.tao.image;

import com.taobao.tao.util.TaobaoImageUrlStrategy;

/**
 * Holds only the name, business id and final quality, all fixed at build(); a quality never set on
 * the Builder stays null.
 */
public class ImageStrategyConfig {
    private final String mName;
    private final int mBizId;
    private final TaobaoImageUrlStrategy.ImageQuality mFinalImageQuality;

    private ImageStrategyConfig(Builder builder) {
        this.mName = builder.mName;
        this.mBizId = builder.mBizId;
        this.mFinalImageQuality = builder.mFinalImageQuality;
    }

    public static Builder newBuilderWithName(String name, int bizId) {
        return new Builder(name, bizId);
    }

    public String getName() {
        return mName;
    }

    public int getBizId() {
        return mBizId;
    }

    public TaobaoImageUrlStrategy.ImageQuality getFinalImageQuality() {
        return mFinalImageQuality;
    }

    public static class Builder {
        private final String mName;
        private final int mBizId;
        private TaobaoImageUrlStrategy.ImageQuality mFinalImageQuality;

        Builder(String name, int bizId) {
            this.mName = name;
            this.mBizId = bizId;
        }

        public Builder setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality quality) {
            this.mFinalImageQuality = quality;
            return this;
        }

        public ImageStrategyConfig build() {
            return new ImageStrategyConfig(this);
        }
    }
}
