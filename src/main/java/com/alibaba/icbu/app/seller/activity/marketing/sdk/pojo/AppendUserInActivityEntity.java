/*
 * Result of appending users to an activity: a success flag plus the activity ID.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo;

import java.io.Serializable;

public class AppendUserInActivityEntity implements Serializable {
    public boolean success;
    /**
     * 活动ID
     */
    public long activityId;
}
