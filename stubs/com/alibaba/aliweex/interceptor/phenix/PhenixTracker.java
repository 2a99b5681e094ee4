/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.interceptor.phenix): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.aliweex.interceptor.phenix;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class PhenixTracker {
    public void onSuccess(SuccPhenixEvent p0) {
    }

    public void onFail(FailPhenixEvent p0) {
    }
}
