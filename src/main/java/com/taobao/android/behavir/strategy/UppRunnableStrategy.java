// Written from the program's own callers: the members they use.
package com.taobao.android.behavir.strategy;

import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;

public interface UppRunnableStrategy {
    boolean isAvailable(ContextImpl contextImpl);
    boolean runnable(ContextImpl contextImpl, UppSolutionState uppSolutionState);
}
