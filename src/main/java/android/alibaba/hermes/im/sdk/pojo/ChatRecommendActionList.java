/*
 * The recommended actions of the quick action bar, as a list.
 */
package android.alibaba.hermes.im.sdk.pojo;

import java.util.ArrayList;

public class ChatRecommendActionList {
    public ArrayList<ChatRecommendAction> actionList;
}
