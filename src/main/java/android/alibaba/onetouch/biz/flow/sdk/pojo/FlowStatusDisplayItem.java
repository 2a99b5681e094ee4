package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.alibaba.support.base.model.ListItemDesc;

import java.util.List;

/**
 * A plain holder, not Parcelable, for one row of a flow status display. Its type field takes one
 * of the FLOW_STATUS values, 0 to 6.
 */
public class FlowStatusDisplayItem {

    public static final int FLOW_STATUS_HEADER_SELLER = 0;
    public static final int FLOW_STATUS_HEADER_YOUBAN = 1;
    public static final int FLOW_STATUS_START = 2;
    public static final int FLOW_STATUS_MIDDLE = 3;
    public static final int FLOW_STATUS_END = 4;
    public static final int FLOW_STATUS_WORK_ORDER = 5;
    public static final int FLOW_STATUS_START_ONLYONE = 6;

    /**
     * Meant to hold one of the FLOW_STATUS constants above, although nothing in this class checks
     * the range.
     */
    public int type;
    public String headerBaseInfoKey;
    public String headerBaseInfoValue;

    //事件内容
    public String eventDesc;
    public String eventTime;
    public String eventDate;

    public String eventCode;
    public String eventName;

    /**
     * Uses the same ListItemDesc row type as WorkFlowDetail and WorkFlowListItem.
     */
    public List<ListItemDesc> workOrderInfo;
}
