package android.alibaba.onetouch.profit.sdk.pojo;

import java.io.Serializable;

public class ProfitFiltrateItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public int contentType;
    public String itemContent;
    public String itemTitle;
    public String itemContentHint;
    public boolean enabled;

    /**
     * @param type        1 for a text input row, 2 for a row that opens an option screen
     * @param contentType which filter the row sets (the option screens' request codes: 3 time,
     *                    4 business type, 5 status; 6 order number, 7 customer code)
     */
    public static ProfitFiltrateItem newInstance(String itemTitle, String itemContent, String itemContentHint,
                                                 boolean enabled, int type, int contentType) {
        ProfitFiltrateItem item = new ProfitFiltrateItem();
        item.itemTitle = itemTitle;
        item.itemContent = itemContent;
        item.itemContentHint = itemContentHint;
        item.enabled = enabled;
        item.type = type;
        item.contentType = contentType;
        return item;
    }
}
