// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.business.submit;

import com.alibaba.security.realidentity.business.bucket.HttpBucketParams;
import com.alibaba.security.realidentity.http.base.BusinessHttpWrapper;

public class SubmitHttpParams extends HttpBucketParams {
    public BusinessHttpWrapper getRpcRequest() {
        return null;
    }
    public Object getmHttpResponse() {
        return null;
    }
}
