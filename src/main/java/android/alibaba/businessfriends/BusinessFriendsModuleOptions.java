/*
 * Immutable set of two display switches for the business friends module. The Builder collects the
 * values, and build() copies them into a new options object that can't change afterwards.
 */
package android.alibaba.businessfriends;

import android.alibaba.support.options.IBusinessFriendsModuleOptions;

/**
 * The business friends module's options, made with the Builder. Both parts are shown unless the
 * Builder turns them off.
 */
public class BusinessFriendsModuleOptions implements IBusinessFriendsModuleOptions {

    /**
     * Final, so the value is fixed once build() has run.
     */
    private final boolean mShowRecommendFragment;
    private final boolean mShowBusinessFriendsTips;

    /**
     * Private, so callers can make an instance only through Builder.build().
     */
    private BusinessFriendsModuleOptions(boolean showRecommendFragment, boolean showBusinessFriendsTips) {
        mShowRecommendFragment = showRecommendFragment;
        mShowBusinessFriendsTips = showBusinessFriendsTips;
    }

    @Override
    public boolean isShowRecommendFragment() {
        return mShowRecommendFragment;
    }

    @Override
    public boolean isShowBusinessFriendsTips() {
        return mShowBusinessFriendsTips;
    }

    public static class Builder {

        /**
         * Both switches start true, so a plain new Builder().build() shows both parts.
         */
        private boolean mShowRecommendFragment = true;
        private boolean mShowBusinessFriendsTips = true;

        /**
         * Returns the same builder so that setter calls can be chained.
         */
        public Builder setShowRecommendFragment(boolean showRecommendFragment) {
            mShowRecommendFragment = showRecommendFragment;
            return this;
        }

        public Builder setShowBusinessFriendsTips(boolean showBusinessFriendsTips) {
            mShowBusinessFriendsTips = showBusinessFriendsTips;
            return this;
        }

        public BusinessFriendsModuleOptions build() {
            // Copies the builder's current values, so setting the builder again later leaves
            // options built earlier unchanged.
            return new BusinessFriendsModuleOptions(mShowRecommendFragment, mShowBusinessFriendsTips);
        }
    }
}
