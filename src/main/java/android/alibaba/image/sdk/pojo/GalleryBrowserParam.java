/*
 * Immutable option set for the gallery browser, filled through the nested Builder and read through
 * getters. The Builder's fields hold the defaults: position 0, indicator and edit shown, request
 * code -1, app context off, bizModule and extras null. build copies the builder's current values
 * into final fields, so later builder calls do not change an instance already built.
 */
package android.alibaba.image.sdk.pojo;

import androidx.annotation.Nullable;

import java.util.Map;

public class GalleryBrowserParam {
    private final int position;
    private final boolean showIndicator;
    private final boolean showEdit;
    private final String bizModule;
    private final int requestCode;
    /**
     * Stored as the same map the builder received, not a copy; changing that map after build
     * changes what getExtras returns.
     */
    private final Map<String, String> extras;
    private final boolean allowAppContext;

    /**
     * Private, so Builder.build is the only way to make an instance.
     */
    private GalleryBrowserParam(Builder builder) {
        this.position = builder.position;
        this.showIndicator = builder.showIndicator;
        this.showEdit = builder.showEdit;
        this.bizModule = builder.bizModule;
        this.requestCode = builder.requestCode;
        this.extras = builder.extras;
        this.allowAppContext = builder.allowAppContext;
    }

    /**
     * Null unless the builder's bizModule was called with a value.
     */
    @Nullable
    public String getBizModule() {
        return bizModule;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    public int getPosition() {
        return position;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isAllowAppContext() {
        return allowAppContext;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    /**
     * Each setter returns this same builder for chaining, and the builder may call build several
     * times to produce separate instances.
     */
    public static class Builder {
        private int position = 0;
        private boolean showIndicator = true;
        private boolean showEdit = true;
        private String bizModule;
        private int requestCode = -1;
        private Map<String, String> extras;
        private boolean allowAppContext = false;

        public Builder allowAppContext(boolean allowAppContext) {
            this.allowAppContext = allowAppContext;
            return this;
        }

        public Builder bizModule(String bizModule) {
            this.bizModule = bizModule;
            return this;
        }

        /**
         * Each call snapshots the current builder values into a new instance; for example,
         * position(3).build() then position(5).build() gives two params reporting 3 and 5.
         */
        public GalleryBrowserParam build() {
            return new GalleryBrowserParam(this);
        }

        public Builder extras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder position(int position) {
            this.position = position;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder showEdit(boolean showEdit) {
            this.showEdit = showEdit;
            return this;
        }

        public Builder showIndicator(boolean showIndicator) {
            this.showIndicator = showIndicator;
            return this;
        }
    }

}
