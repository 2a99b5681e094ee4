package com.alibaba.icbu.app.seller.sdk.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

/**
 * Ocean response whose callers read only the response code and the error message.
 */
public class CommonResponse extends BaseOceanHttpResponse {
}
