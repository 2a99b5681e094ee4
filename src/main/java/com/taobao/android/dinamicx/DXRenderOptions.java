/*
 * Immutable render settings made through Builder: width and height measure specs and an opaque
 * user context, copied from the builder when build runs.
 */
package com.taobao.android.dinamicx;

/** How a template is rendered: the measure specs of its root and the caller's own context. */
public class DXRenderOptions {
    private final int widthSpec;
    private final int heightSpec;
    private final Object userContext;

    /**
     * Copies the builder's values, so later builder calls don't change an options object already
     * built.
     */
    private DXRenderOptions(Builder builder) {
        this.widthSpec = builder.widthSpec;
        this.heightSpec = builder.heightSpec;
        this.userContext = builder.userContext;
    }

    public int getWidthSpec() {
        return widthSpec;
    }

    public int getHeightSpec() {
        return heightSpec;
    }

    public Object getUserContext() {
        return userContext;
    }

    public static class Builder {
        /**
         * Unset specs stay 0 and the user context stays null.
         */
        private int widthSpec;
        private int heightSpec;
        private Object userContext;

        public Builder withWidthSpec(int widthSpec) {
            this.widthSpec = widthSpec;
            return this;
        }

        public Builder withHeightSpec(int heightSpec) {
            this.heightSpec = heightSpec;
            return this;
        }

        /**
         * Takes the spec only when it is an Integer, unboxed. Any other object or null keeps the
         * previous height spec, so withHeightSpec("100") on a fresh builder leaves 0.
         */
        public Builder withHeightSpec(Object heightSpec) {
            if (heightSpec instanceof Integer) {
                this.heightSpec = (Integer) heightSpec;
            }
            return this;
        }

        public Builder withUserContext(Object userContext) {
            this.userContext = userContext;
            return this;
        }

        /**
         * Each call makes a new options object from the current builder values, so the builder can
         * be reused.
         */
        public DXRenderOptions build() {
            return new DXRenderOptions(this);
        }
    }
}
