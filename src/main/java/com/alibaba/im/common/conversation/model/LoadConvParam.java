/*
 * Holds the options for one conversation-list load: page size, which conversation kind to include,
 * refresh and load-more flags, selfAliId and a paging cursor. The nested Builder collects the
 * values and build copies them in. Afterwards only the cursor, selfAliId and the new-API flag can
 * change.
 */
package com.alibaba.im.common.conversation.model;

import androidx.annotation.NonNull;

/**
 * option for load conversation list query
 */

public class LoadConvParam {


    /**
     * Values for dataType: the Builder defaults to DATA_TYPE_ALL, and onlySingle and onlyTribe
     * select the other two.
     */
    public static final int DATA_TYPE_ALL = 0;
    public static final int DATA_TYPE_P2P = 1;
    public static final int DATA_TYPE_TRIBE = 2;
    public static final int PAGE_SIZE_DEFAULT = 1000;

    public static final long CURSOR_BEGIN = -1;

    private final boolean refresh;
    private final boolean loadMore;
    private final int count;
    private final int dataType;
    private String selfAliId;
    /**
     * Not copied from the Builder, so every built object starts at the same value as CURSOR_BEGIN,
     * and only updateCursor moves it.
     */
    private long cursor = -1;
    private boolean canCallNewApi;

    /**
     * Copies every Builder field except the cursor, so later calls on the same Builder do not
     * change an object already built.
     */
    private LoadConvParam(Builder builder) {
        selfAliId = builder.selfAliId;
        count = builder.count;
        dataType = builder.dataType;
        refresh = builder.refresh;
        loadMore = builder.loadMore;
        canCallNewApi = builder.canCallNewApi;
    }

    public int getCount() {
        return count;
    }

    public long getCursor() {
        return cursor;
    }

    public int getDataType() {
        return dataType;
    }

    public String getSelfAliId() {
        return selfAliId;
    }

    public boolean isCanCallNewApi() {
        return canCallNewApi;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setCanCallNewApi(boolean canCallNewApi) {
        this.canCallNewApi = canCallNewApi;
    }

    public void setSelfAliId(String selfAliId) {
        this.selfAliId = selfAliId;
    }

    public void updateCursor(long cursor) {
        this.cursor = cursor;
    }

    public static class Builder {
        /**
         * Defaults: a page of 1000, all conversation types, and both refresh and loadMore off.
         */
        private int count = PAGE_SIZE_DEFAULT;
        private int dataType = DATA_TYPE_ALL;
        private boolean refresh = false;
        private boolean loadMore = false;
        private String selfAliId;
        private boolean canCallNewApi = false;

        @NonNull
        public LoadConvParam build() {
            return new LoadConvParam(this);
        }

        /**
         * These flag methods only switch a flag on; nothing on the Builder switches one back off.
         */
        public Builder canCallNewApi() {
            canCallNewApi = true;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder dataType(int dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder loadMore() {
            loadMore = true;
            return this;
        }

        /**
         * onlySingle, onlyTribe and dataType(int) all write the same field, so whichever runs last
         * decides the type.
         */
        public Builder onlySingle() {
            dataType = LoadConvParam.DATA_TYPE_P2P;
            return this;
        }

        public Builder onlyTribe() {
            dataType = LoadConvParam.DATA_TYPE_TRIBE;
            return this;
        }

        public Builder refresh() {
            refresh = true;
            return this;
        }

        public Builder selfAliId(String selfAliId) {
            this.selfAliId = selfAliId;
            return this;
        }
    }
}
