package android.alibaba.hermes.msgbox.sdk.pojo;

import java.io.Serializable;

/**
 * One filter of the knock list: the key sent back as the list's status, the text shown for it and
 * how many knocks it holds.
 */
public class KnockListFilterBean implements Serializable {

    public String key;
    public String copy;
    public long count;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCopy() {
        return copy;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
