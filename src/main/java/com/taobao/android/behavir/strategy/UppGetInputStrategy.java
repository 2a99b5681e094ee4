// Written from the program's own callers: the members they use.
package com.taobao.android.behavir.strategy;

import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.behavir.solution.UppSolutionState;
import java.util.Map;

/**
 * Builds a run's input map from a context and a solution state, and isAvailable tells whether the
 * strategy applies. The default containsKey, get and getJSONArray methods return nothing and do
 * nothing.
 */
public interface UppGetInputStrategy<T, U> {
    default void containsKey(String arg0) {}
    default void get(String arg0) {}
    Map<String, Object> getInput(ContextImpl contextImpl, UppSolutionState uppSolutionState);
    default void getJSONArray(String arg0) {}
    boolean isAvailable(ContextImpl contextImpl);
}
