package android.alibaba.support.options;

/**
 * Options of the business friends (contacts) module that the application chooses.
 */
public interface IBusinessFriendsModuleOptions {

    /**
     * Whether the contacts page shows the fragment of recommended contacts.
     */
    boolean isShowRecommendFragment();

    /**
     * Whether the contacts page shows its tips.
     */
    boolean isShowBusinessFriendsTips();
}
