/*
 * Response body of the share call: the platform name and a success flag.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.pojo;

import java.io.Serializable;

public class SnsShareModel implements Serializable {
    public String snsPlatform;
    public boolean success;

}
