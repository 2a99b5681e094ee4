package android.alibaba.openatm.model;

/**
 * 用户类
 */
public interface ImUser extends ImBaseModel {

    /**
     * 返回用户中文名，也可能是邮箱
     */
    String getLoginId();

    /**
     * 获取用户id
     */
    String getAliId();

    /**
     * 获取用户的AppKey
     */
    String getAppKey();

    /**
     * 获取用户长登录号
     */
    String getLongLoginId();

    /**
     * Token that lets the user be chatted with; null for a user that came with none.
     */
    default String getChatToken() {
        return null;
    }

    /**
     * 是否在线
     */
    boolean isOnline();

    /**
     * By default this does nothing, so the online state stays whatever isOnline reports.
     */
    default void setOnline(boolean online) {

    }

    /**
     * 是否被屏蔽
     */
    boolean isBlock();

    /**
     * 用户资料
     */
    ImUserProfile getUserProfile();

    /**
     * The name shown for the user: the profile's remark, else its full name, else the login id.
     */
    default String getDisplayName() {
        ImUserProfile profile = getUserProfile();
        if (profile != null && !android.text.TextUtils.isEmpty(profile.getRemark())) {
            return profile.getRemark();
        }
        return getOriginName();
    }

    /**
     * The user's own name, ignoring any remark: the profile's full name, else the login id.
     */
    default String getOriginName() {
        ImUserProfile profile = getUserProfile();
        String name = profile != null ? profile.getFullName() : null;
        return android.text.TextUtils.isEmpty(name) ? getLoginId() : name;
    }

    /**
     * The name the conversation list search matches against; by default the display name.
     */
    default String getSearchName() {
        return getDisplayName();
    }

    /**
     * Id of the contact group the user is filed in; a user that isn't a contact has none.
     */
    default String getGroupId() {
        return null;
    }

    /**
     * Whether the user is in the contact list as a friend; only a contact can be one.
     */
    default boolean isFriend() {
        return false;
    }

    UserType getType();

    @Deprecated
    int getReceiveState();

    /**
     * The values 0 and 1 noted below match the constants' ordinals, so their order matters.
     */
    enum UserType {
        /**
         * 个人,值为0
         */
        _TYPE_PERSON,

        /**
         * 群体,值为1
         */
        _TYPE_TRIBE
    }
}
