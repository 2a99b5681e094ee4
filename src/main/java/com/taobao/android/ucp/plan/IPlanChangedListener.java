// Written from the program's own callers: the members they use.
package com.taobao.android.ucp.plan;

import com.taobao.android.ucp.entity.plan.PlanWrapper;

public interface IPlanChangedListener {
    void onChanged(PlanWrapper planWrapper);
}
