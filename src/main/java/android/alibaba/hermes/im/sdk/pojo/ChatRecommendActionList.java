package android.alibaba.hermes.im.sdk.pojo;

import java.util.List;

public class ChatRecommendActionList {
    public List<ChatRecommendAction> actionList;
}
