/*
 * Each hook takes one parameter object filled through chained setters, and each setter returns the
 * object itself. The class extends no BaseAdvice, so initAdvice returns null if it is bound to a
 * pointcut.
 */
package com.alibaba.mobileim.aop.custom;

/**
 * Lets the app change parts of the kit's look. The default gives no title view (the kit keeps its
 * own) and 0 as the status bar tint.
 */
public class YWKitCustomizer {
    public YWKitCustomizer() {}
    public YWKitCustomizer(com.alibaba.mobileim.aop.Pointcut arg0) {}
    public android.view.View getCommonTitleViewT1(GetCommonTitleViewT1Params params) { return null; }
    public int getStatusBarTintResource(GetStatusBarTintResourceParams params) { return 0; }

    /**
     * Built as new GetCommonTitleViewT1Params().setActivity(activity); the activity stays null
     * when the setter is never called.
     */
    public static class GetCommonTitleViewT1Params {
        private android.app.Activity mActivity;

        public android.app.Activity getActivity() { return mActivity; }
        public GetCommonTitleViewT1Params setActivity(android.app.Activity activity) { mActivity = activity; return this; }
    }

    public static class GetStatusBarTintResourceParams {
        /**
         * The fragment and activity are stored but have no getters, so only the user context can
         * be read back from this object.
         */
        private androidx.fragment.app.Fragment mFragment;
        private android.app.Activity mActivity;
        private com.alibaba.mobileim.utility.UserContext mUserContext;

        public com.alibaba.mobileim.utility.UserContext getUserContext() { return mUserContext; }
        public GetStatusBarTintResourceParams setFragment(androidx.fragment.app.Fragment fragment) { mFragment = fragment; return this; }
        public GetStatusBarTintResourceParams setActivity(android.app.Activity activity) { mActivity = activity; return this; }
        public GetStatusBarTintResourceParams setUserContext(com.alibaba.mobileim.utility.UserContext userContext) { mUserContext = userContext; return this; }
    }
}
