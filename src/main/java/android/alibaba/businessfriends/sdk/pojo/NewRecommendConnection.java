/*
 * Plain record with public fields, one entry of the rows of NewRecommendConnectionList.
 */
package android.alibaba.businessfriends.sdk.pojo;

/**
 * One recommended new connection.
 */
public class NewRecommendConnection {
    public String loginId;
    public String toAliId;
    public String displayName;
    public String profilePic;
    public String companyName;
    public String tagKey;
}
