/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): how a node refresh is
 * asked for, a plain holder of the options its callers set.
 */
package com.taobao.android.dinamicx.widget;

public class DXWidgetRefreshOption {
    private boolean needRefreshChildren;
    private int dxRefreshChildrenStrategy;

    public boolean isNeedRefreshChildren() {
        return needRefreshChildren;
    }

    public int getDxRefreshChildrenStrategy() {
        return dxRefreshChildrenStrategy;
    }

    public static class DXRefreshOptionBuilder {
        private final DXWidgetRefreshOption option = new DXWidgetRefreshOption();

        public DXRefreshOptionBuilder withNeedRefreshChildren(boolean needRefreshChildren) {
            option.needRefreshChildren = needRefreshChildren;
            return this;
        }

        public DXRefreshOptionBuilder withDxRefreshChildrenStrategy(int strategy) {
            option.dxRefreshChildrenStrategy = strategy;
            return this;
        }

        public DXWidgetRefreshOption build() {
            return option;
        }
    }
}
