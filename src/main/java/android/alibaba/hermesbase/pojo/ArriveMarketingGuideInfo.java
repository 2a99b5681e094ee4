package android.alibaba.hermesbase.pojo;

/**
 * 到达营销引导：接待人的 aliId 与头像
 */
public class ArriveMarketingGuideInfo {

    private String receptAliId;
    private String avatarUrl;

    public String getReceptAliId() {
        return receptAliId;
    }

    public void setReceptAliId(String receptAliId) {
        this.receptAliId = receptAliId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
