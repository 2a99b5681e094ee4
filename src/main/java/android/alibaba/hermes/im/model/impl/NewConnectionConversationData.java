/*
 * Holds the numbers behind the "New Contacts" conversation row: two counts and two millisecond
 * timestamps. NewContactConversationModel compares lastTimeMills with readMessageTime to decide
 * whether the row shows one extra unread, and uses lastTimeMills as its time. Equality and hashing
 * use all four fields.
 */
package android.alibaba.hermes.im.model.impl;

public class NewConnectionConversationData {
    int totalCount = 0;
    int realCount = 0;
    /**
     * This has no explicit initializer, so it defaults to 0 like the others.
     */
    long lastTimeMills;
    long readMessageTime = 0;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getRealCount() {
        return realCount;
    }

    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    public long getLastTimeMills() {
        return lastTimeMills;
    }

    public void setLastTimeMills(long lastTimeMills) {
        this.lastTimeMills = lastTimeMills;
    }

    public long getReadMessageTime() {
        return readMessageTime;
    }

    public void setReadMessageTime(long readMessageTime) {
        this.readMessageTime = readMessageTime;
    }

    /**
     * Instances are equal only when they are the same class and all four fields match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewConnectionConversationData that = (NewConnectionConversationData) o;

        if (totalCount != that.totalCount) return false;
        if (realCount != that.realCount) return false;
        if (lastTimeMills != that.lastTimeMills) return false;
        return readMessageTime == that.readMessageTime;

    }

    @Override
    public int hashCode() {
        int result = totalCount;
        result = 31 * result + realCount;
        // Each long is folded into an int by XOR-ing its high and low 32 bits, the same as
        // Long.hashCode. It is then mixed in with the usual ×31 step.
        result = 31 * result + (int) (lastTimeMills ^ (lastTimeMills >>> 32));
        result = 31 * result + (int) (readMessageTime ^ (readMessageTime >>> 32));
        return result;
    }
}
