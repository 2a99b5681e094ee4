/*
 * Holds a mutable paging position for message lists: an index, a special message time and a
 * paasMsgId, with a page-size constant of 20. It has no logic of its own.
 */
package android.alibaba.openatm.model;

public class MessageAnchor {
    public static final int PAGE_SIZE = 20;
    private String paasMsgId;
    private int mIndex;
    /**
     * 0 until set; the constructor sets only the index.
     */
    private long mSpecialMsgTime;

    public MessageAnchor(int index) {
        this.mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public long getSpecialMsgTime() {
        return mSpecialMsgTime;
    }

    public void setSpecialMsgTime(long specialMsgTime) {
        this.mSpecialMsgTime = specialMsgTime;
    }

    public String getPaasMsgId() {
        return paasMsgId;
    }

    public void setPaasMsgId(String paasMsgId) {
        this.paasMsgId = paasMsgId;
    }

}
