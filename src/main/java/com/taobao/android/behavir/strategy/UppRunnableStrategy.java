// Written from the program's own callers: the members they use.
package com.taobao.android.behavir.strategy;

import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;

public interface UppRunnableStrategy {
    boolean isAvailable(ContextImpl arg0);
    boolean runnable(ContextImpl arg0, UppSolutionState arg1);
}
