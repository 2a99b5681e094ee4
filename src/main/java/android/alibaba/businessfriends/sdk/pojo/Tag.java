package android.alibaba.businessfriends.sdk.pojo;

import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.util.StringUtil;

/**
 * A contact tag: its key (the name of the string resource with its text), the value the server
 * gives, type and sort weight.
 */
public class Tag {
    public String tagKey;
    public String tagValue;
    public String tagType;
    public int weight;

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    /**
     * The text of the tag: the string resource named by the key, else the server's value.
     */
    public String getTagName() {
        String name = null;
        if (!TextUtils.isEmpty(tagKey)) {
            name = StringUtil.getStringByResourceName(SourcingBase.getInstance().getApplicationContext(), tagKey, "");
        }
        return TextUtils.isEmpty(name) ? tagValue : name;
    }
}
