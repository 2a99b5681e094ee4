/*
 * Serializable holder for a list of futures: each has an id, a name, an icon URL, a like count and
 * whether it is liked.
 */
package android.alibaba.onetouch.order.survey.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class FutureList implements Serializable {
    public ArrayList<FutureInfo> futureList;
    public static class FutureInfo implements Serializable{
        public String id;
        public int likeCount;
        public String futureName;
        public String iconUrl;
        public boolean liked;
    }
}
