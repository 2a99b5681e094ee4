package com.alibaba.mobileim.utility;

/**
 * Listener for the lifecycle steps of an IMBaseFragment, with one method per step from create
 * through detach. Every method has an empty default body, so an implementer overrides only the
 * steps it needs.
 */
public interface FragmentLifeCycleCallback {
    default void onFragmentActivityCreated(com.alibaba.mobileim.kit.common.IMBaseFragment arg0) {}
    default void onFragmentCreate(com.alibaba.mobileim.kit.common.IMBaseFragment arg0) {}
    default void onFragmentCreateView(com.alibaba.mobileim.kit.common.IMBaseFragment arg0) {}
    default void onFragmentDestroy(com.alibaba.mobileim.kit.common.IMBaseFragment arg0) {}
    default void onFragmentDestroyView(com.alibaba.mobileim.kit.common.IMBaseFragment arg0) {}
    default void onFragmentDetach(com.alibaba.mobileim.kit.common.IMBaseFragment arg0) {}
    default void onFragmentPause(com.alibaba.mobileim.kit.common.IMBaseFragment arg0) {}
    default void onFragmentResume(com.alibaba.mobileim.kit.common.IMBaseFragment arg0) {}
    default void onFragmentStart(com.alibaba.mobileim.kit.common.IMBaseFragment arg0) {}
    default void onFragmentStop(com.alibaba.mobileim.kit.common.IMBaseFragment arg0) {}
    /**
     * The view-created step is separate from onFragmentCreateView; like the others, it does
     * nothing unless overridden.
     */
    default void onFragmentViewCreated(com.alibaba.mobileim.kit.common.IMBaseFragment arg0) {}
}
