package android.alibaba.onetouch.profit.sdk.pojo;

import java.io.Serializable;

public class ProfitFiltrateItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public int contentType;
    public String itemContent;
    public String itemTitle;
    public String itemContentHint;
}
