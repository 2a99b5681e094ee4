/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.external): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.external;

/** The image picker's settings: which editors are on and how many images may be picked. */
public class Config {
    private boolean enableClip;
    private boolean enableFilter;
    private boolean enableGraffiti;
    private boolean enableMosaic;
    private boolean enableSticker;
    private boolean enablePosture;
    private boolean enableEdit;
    private boolean enableTag;
    private boolean enableCut;
    private boolean enableGoods;
    private int maxSelectCount;
    private String bizSence;
    private String bizType;
    private int maxStickerCount;
    private boolean supportGif;

    /** More than one image may be picked. */
    public boolean isMultiple() {
        return maxSelectCount > 1;
    }

    public boolean isSupportGif() {
        return supportGif;
    }

    public boolean isEnableClip() {
        return enableClip;
    }

    public boolean isEnableFilter() {
        return enableFilter;
    }

    public boolean isEnableGraffiti() {
        return enableGraffiti;
    }

    public boolean isEnableMosaic() {
        return enableMosaic;
    }

    public boolean isEnableSticker() {
        return enableSticker;
    }

    public boolean isEnablePosture() {
        return enablePosture;
    }

    public boolean isEnableEdit() {
        return enableEdit;
    }

    public boolean isEnableTag() {
        return enableTag;
    }

    public boolean isEnableCut() {
        return enableCut;
    }

    public boolean isEnableGoods() {
        return enableGoods;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public String getBizSence() {
        return bizSence;
    }

    public String getBizType() {
        return bizType;
    }

    public int getMaxStickerCount() {
        return maxStickerCount;
    }

    public static class Builder {
        private final Config config = new Config();

        public Builder setEnableClip(boolean enableClip) {
            config.enableClip = enableClip;
            return this;
        }

        public Builder setEnableFilter(boolean enableFilter) {
            config.enableFilter = enableFilter;
            return this;
        }

        public Builder setEnableGraffiti(boolean enableGraffiti) {
            config.enableGraffiti = enableGraffiti;
            return this;
        }

        public Builder setEnableMosaic(boolean enableMosaic) {
            config.enableMosaic = enableMosaic;
            return this;
        }

        public Builder setEnableSticker(boolean enableSticker) {
            config.enableSticker = enableSticker;
            return this;
        }

        public Builder setEnablePosture(boolean enablePosture) {
            config.enablePosture = enablePosture;
            return this;
        }

        public Builder setEnableEdit(boolean enableEdit) {
            config.enableEdit = enableEdit;
            return this;
        }

        public Builder setEnableTag(boolean enableTag) {
            config.enableTag = enableTag;
            return this;
        }

        public Builder setEnableCut(boolean enableCut) {
            config.enableCut = enableCut;
            return this;
        }

        public Builder setEnableGoods(boolean enableGoods) {
            config.enableGoods = enableGoods;
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            config.maxSelectCount = maxSelectCount;
            return this;
        }

        public Builder setBizSence(String bizSence) {
            config.bizSence = bizSence;
            return this;
        }

        public Builder setBizType(String bizType) {
            config.bizType = bizType;
            return this;
        }

        public Builder setMaxStickerCount(int maxStickerCount) {
            config.maxStickerCount = maxStickerCount;
            return this;
        }

        public Builder setSupportGif(boolean supportGif) {
            config.supportGif = supportGif;
            return this;
        }

        public Config build() {
            return config;
        }
    }
}
