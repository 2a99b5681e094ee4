/*
 * Fixed engine settings made of a business type and a downgrade type. The public constructor sets
 * downgradeType to 0. Any other value comes through Builder, whose withDowngradeType calls can be
 * chained. build copies the current values into a new config, so the same Builder can be reused
 * without changing configs it already built.
 */
package com.taobao.android.dinamicx;

public class DXEngineConfig {
    private final String bizType;
    private final int downgradeType;

    public DXEngineConfig(String bizType) {
        this(bizType, 0);
    }

    private DXEngineConfig(String bizType, int downgradeType) {
        this.bizType = bizType;
        this.downgradeType = downgradeType;
    }

    public String getBizType() {
        return bizType;
    }

    public int getDowngradeType() {
        return downgradeType;
    }

    public static class Builder {
        private final String bizType;
        private int downgradeType;

        public Builder(String bizType) {
            this.bizType = bizType;
        }

        public Builder withDowngradeType(int downgradeType) {
            this.downgradeType = downgradeType;
            return this;
        }

        public DXEngineConfig build() {
            return new DXEngineConfig(bizType, downgradeType);
        }
    }
}
