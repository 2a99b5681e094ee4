package android.alibaba.businessfriends.sdk.pojo;

import java.util.List;

/**
 * One page of recommended new connections, how many there are in all and the time of the newest
 * recommendation.
 */
public class NewRecommendConnectionList {
    public long latestTimeStamp;
    public int totalCount;
    public List<NewRecommendConnection> rows;
}
