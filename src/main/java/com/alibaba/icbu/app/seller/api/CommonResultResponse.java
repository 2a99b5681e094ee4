/*
 * Response body whose isSuccess is true only for "success" in any letter case, and false when
 * result is null or empty.
 */
package com.alibaba.icbu.app.seller.api;

import android.alibaba.support.ocean.BaseOceanHttpResponse;
import android.text.TextUtils;

import java.io.Serializable;

public class CommonResultResponse extends BaseOceanHttpResponse implements Serializable {
    public String result;

    public boolean isSuccess() {
        return !TextUtils.isEmpty(result) && result.equalsIgnoreCase("success");
    }
}
