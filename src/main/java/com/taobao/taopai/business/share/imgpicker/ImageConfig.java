/*
 * Settings object built through its Builder. The setters fill builder fields, and build copies
 * them into final fields. With no setter called, a config is single select with no crop, a 1:1
 * aspect, 500 by 500 output, a limit of 9 and an empty path list.
 */
package com.taobao.taopai.business.share.imgpicker;

import java.util.ArrayList;

/**
 * How the image picker runs: how many may be picked, whether a picked image is cropped (and to
 * what shape and size), and the images picked before.
 */
public class ImageConfig {
    private final ArrayList<String> pathList;
    private final boolean crop;
    private final boolean multiSelect;
    private final int maxSize;
    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;

    private ImageConfig(Builder builder) {
        // The builder's list is kept rather than copied, so later changes to it show through
        // getPathList.
        this.pathList = builder.pathList;
        this.crop = builder.crop;
        this.multiSelect = builder.multiSelect;
        this.maxSize = builder.maxSize;
        this.aspectX = builder.aspectX;
        this.aspectY = builder.aspectY;
        this.outputX = builder.outputX;
        this.outputY = builder.outputY;
    }

    public ArrayList<String> getPathList() {
        return pathList;
    }

    public boolean isCrop() {
        return crop;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private ArrayList<String> pathList = new ArrayList<>();
        private boolean crop;
        private boolean multiSelect;
        /**
         * Stays at 9 under single select; multiSelect(n) replaces it.
         */
        private int maxSize = 9;
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 500;
        private int outputY = 500;

        public Builder pathList(ArrayList<String> pathList) {
            // null becomes an empty list, so getPathList never returns null.
            this.pathList = pathList == null ? new ArrayList<>() : pathList;
            return this;
        }

        /**
         * Sets all four values at once; for example, crop(16, 9, 1280, 720) asks for a 16:9 crop
         * with output 1280 by 720.
         */
        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            this.crop = true;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public Builder multiSelect(int maxSize) {
            this.multiSelect = true;
            this.maxSize = maxSize;
            return this;
        }

        /**
         * Only clears the flag; a maxSize set earlier by multiSelect stays in the config.
         */
        public Builder singleSelect() {
            this.multiSelect = false;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
