/*
 * Keeps one owner's message sync progress: a sync id high-water mark loaded through the subclass
 * at construction and written back through it, a counter that tasks read and reset, buffered
 * messages split by whether they carry a positive sync id, and per-id retry counters capped at 100
 * entries. Subclasses supply loadLocalSyncId and persistLocalSyncId. setLocalSyncId changes the
 * in-memory value only when persisting reports success, so memory never moves ahead of what the
 * subclass accepted. None of the members are synchronized.
 */
package com.taobao.tao.amp.core.msgprocessthread.status;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class MsgProcessStatus {
    private static final String TAG = "amp_sdk:MsgProcessStatus";

    protected String ownerId;

    protected long localSyncId;

    protected int syncNum;

    protected Map<Long, AMPMessage> syncMessages = new HashMap<Long, AMPMessage>();

    protected List<AMPMessage> localMessages = new ArrayList<AMPMessage>();

    // access-ordered map that keeps at most 100 retry counters
    protected LinkedHashMap<Long, Integer> retryCounts = new LinkedHashMap<Long, Integer>(100, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, Integer> eldest) {
            if (size() > 100) {
                AmpLog.debug(TAG, "kill: ", eldest.getValue());
            }
            // Because the map is access-ordered, adding a 101st id drops the id least recently
            // read or written, and getRetryCount lookups count as access.
            return size() > 100;
        }
    };

    protected String tag;

    static {
        ReportUtil.trackClassLoad(872274443);
    }

    public MsgProcessStatus(String ownerId, String fromUserId) {
        this.localSyncId = 0l;
        this.syncNum = 0;
        this.ownerId = ownerId;
        this.tag = ownerId;
        if (fromUserId != null) {
            tag = tag + fromUserId;
        }

        // This runs before any subclass constructor body, so loadLocalSyncId may rely only on
        // ownerId and static constants; the zero assigned above is overwritten here.
        this.localSyncId = loadLocalSyncId();
    }

    protected abstract long loadLocalSyncId();

    public String getTag() {
        return tag;
    }

    public long getLocalSyncId() {
        return localSyncId;
    }

    protected abstract boolean persistLocalSyncId(long localSyncId);

    public void setLocalSyncId(long localSyncId) {

        if (persistLocalSyncId(localSyncId)) {
            this.localSyncId = localSyncId;
        }
    }

    public int getSyncNum() {
        return syncNum;
    }

    public void setSyncNum(int syncNum) {
        AmpLog.debug(TAG, "setSyncNum=", syncNum);
        this.syncNum = syncNum;
    }

    public void addMessage(AMPMessage message) {
        // A null message or null sync id is dropped, and an id of 0 or below goes to
        // localMessages, where duplicates are kept; for example, ids 5, 5, 0 leave one map entry
        // and one list element.
        if (message != null && message.getSyncId() != null) {
            if (message.getSyncId() > 0l) {
                syncMessages.put(message.getSyncId(), message);
            } else {
                localMessages.add(message);
            }
        }
    }

    public Map<Long, AMPMessage> getSyncMessages() {
        return syncMessages;
    }

    public List<AMPMessage> getLocalMessages() {
        return localMessages;
    }

    public void clear() {
        syncMessages.clear();
        localMessages.clear();
    }

    public int getRetryCount(long syncId) {
        Integer tmpCount = retryCounts.get(syncId);
        if (tmpCount != null) {
            return tmpCount.intValue();
        } else {
            return 0;
        }
    }

    public void removeRetryCount(long syncId) {
        retryCounts.remove(Long.valueOf(syncId));
    }

    public void incrementRetryCount(long syncId) {
        // An unknown id starts from 0, so the first call stores 1 and the second stores 2.
        Integer tmpCount = retryCounts.get(syncId);
        if (tmpCount == null) {
            tmpCount = 0;
        }
        retryCounts.put(syncId, tmpCount + 1);
    }

    @Override
    public String toString() {
        String rstStr = "";
        rstStr += "ownerId=" + ownerId + ";";
        rstStr += "localSyncId=" + getLocalSyncId() + ";";
        rstStr += "syncNum=" + syncNum + ";";
        return rstStr;
    }
}
