/*
 * Sets up a search model for the "circles" business type that searches the feed and FM categories,
 * given as one comma-separated string.
 */
package com.taobao.daldafen.module.search.model;

public class SearchFeedTopNewsModel extends AbsSearchModel {


    @Override
    protected String getSearchType() {

        return new StringBuilder().append("circles_feed").append(",").append("circles_fm").toString();
    }

    @Override
    protected String getBizType() {
        return "circles";
    }
}
