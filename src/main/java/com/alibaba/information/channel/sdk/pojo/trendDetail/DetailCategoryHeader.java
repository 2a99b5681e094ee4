package com.alibaba.information.channel.sdk.pojo.trendDetail;

/**
 * The heading of a ranking in a trend detail: its title and the date it was updated.
 */
public class DetailCategoryHeader extends TrendDetailInfo {

    private String title;
    private String updateDate;

    public DetailCategoryHeader(String title, String updateDate) {
        this.title = title;
        this.updateDate = updateDate;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateDate() {
        return updateDate;
    }
}
