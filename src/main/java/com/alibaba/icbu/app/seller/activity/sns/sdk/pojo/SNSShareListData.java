package com.alibaba.icbu.app.seller.activity.sns.sdk.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * One share campaign of the list: title, description, picture, the benefit and detail pages, the
 * benefits in words, and its period in epoch milliseconds.
 */
public class SNSShareListData implements Serializable {

    public long snsId;
    public String title;
    public String description;
    public String imgUrl;
    public String benefitUrl;
    public String detailUrl;
    public List<String> benefitDescs;
    public long startTime;
    public long endTime;

    public long getSnsId() {
        return snsId;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
