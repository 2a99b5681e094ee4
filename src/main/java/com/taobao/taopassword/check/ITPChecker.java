// Written from the program's own callers: the members they use.
package com.taobao.taopassword.check;

import android.content.Context;
import com.taobao.taopassword.data.CheckResult;
import com.taobao.taopassword.data.TaoPasswordItem;

public interface ITPChecker {
    CheckResult check(Context context, TaoPasswordItem taoPasswordItem, boolean arg2);
}
