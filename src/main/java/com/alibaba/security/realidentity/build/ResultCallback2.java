// Written from the program's own callers: the members they use.
package com.alibaba.security.realidentity.build;

import com.alibaba.security.realidentity.business.bucket.BucketParams;

/** Where a step of the identity check reports: the step's params and whether to show the result page. */
public class ResultCallback2 {
    public void onError(BucketParams arg0, Exception arg1, boolean arg2) {}
    public void onFail(BucketParams arg0, boolean arg1) {}
    public void onFailure(BucketParams arg0, boolean arg1) {}
    public void onSuccess(BucketParams arg0, boolean arg1) {}
}
