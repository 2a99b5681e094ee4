// Written from the program's own callers: the members they use.
package com.alibaba.security.realidentity.build;

import com.alibaba.security.realidentity.business.start.StartHttpParams;

public class ResultCallback2 {
    public void onError(StartHttpParams arg0, Exception arg1, boolean arg2) {}
    public void onFail(StartHttpParams arg0, boolean arg1) {}
    public void onSuccess(StartHttpParams arg0, boolean arg1) {}
}
