package com.alibaba.hermes.im.tribe;

/**
 * Tribe page names used for page tracking.
 */
public final class TribeTrack {

    /** Tribe create page. */
    public static final String PAGE_NAME_CREATE = "TribeCreatePage";
    /** Tribe add members page {@code chatTribeAddMembersNative}. */
    public static final String PAGE_NAME_ADD = "TribeAddPage";
    /** Tribe remove members page. */
    public static final String PAGE_NAME_REMOVE = "TribeRemovePage";
    /** Tribe setting page. */
    public static final String PAGE_NAME_SETTING = "TribeSettingPage";
    /** Tribe member list page. */
    public static final String PAGE_NAME_MEMBER_LIST = "TribeMemberListPage";

    /**
     * Holds only page-name constants, so the private constructor keeps the class from being
     * instantiated.
     */
    private TribeTrack() {
    }
}
