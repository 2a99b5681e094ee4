package android.alibaba.hermes.im.sdk.pojo;

/**
 * One recommended action of the chat input's quick action bar.
 */
public class ChatRecommendAction {
    public String actionId;
    public String type;
    /** The label shown for the action. */
    public String name;
    public String action;
    public String title;
    public String icon;
}
