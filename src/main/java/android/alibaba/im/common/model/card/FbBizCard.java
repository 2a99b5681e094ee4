package android.alibaba.im.common.model.card;

import com.alibaba.fastjson.JSONObject;

/**
 * A dynamic card as the server describes it: the template to draw it with, the data the template
 * binds, its size, the card SDK version it needs, display options, and when it was fetched and how
 * long it stays valid.
 */
public class FbBizCard {

    public FbCardTemplate template;
    public JSONObject data;
    public DynamicBizCardSize layout;
    public Version version;
    public Extension extension;
    public FbCardListData listData;
    public String md5;
    /** Server time of the card's content, in milliseconds. */
    public long timestamp;
    /** How long a fetched card stays valid; 0 or less for no limit. */
    public int expiryPeriodInMinutes;
    /** Whether the server asks for the card to be fetched again when it is shown. */
    public boolean needRequest;
    /** When this copy was fetched (device time, milliseconds); not sent by the server. */
    public long mRequestTime;

    /**
     * The oldest card SDK that can draw this card.
     */
    public static class Version {
        public int minSDKVersion;
    }

    /**
     * Display options of the card.
     */
    public static class Extension {
        public Collapse collapse;
        public Theme theme;
    }

    /**
     * Whether a tall card is shown folded to {@link #height} (dp) with a "view all" bar;
     * preHeight keeps the unfolded height while folded.
     */
    public static class Collapse {
        public boolean support;
        public int height;
        public int preHeight;
    }

    /**
     * Which parts of the chat bubble's default look the card keeps.
     */
    public static class Theme {
        public boolean useDefaultBubble;
        public boolean useDefaultFontColor;
        public boolean useDefaultFontSize;
    }
}
