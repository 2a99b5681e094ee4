/*
 * Flattens a TransactionDetailData into one list of typed rows for display. Each basic-info group
 * adds a section row followed by one content row per element. If a flow list is present, it adds
 * one section row with an empty title followed by one flow row per status step. Each row's type
 * field tells which of section, content or flow is set.
 */
package android.alibaba.onetouch.funds.transaction.detail.sdk.biz;

import android.alibaba.onetouch.funds.transaction.detail.sdk.pojo.TransactionDetailBaseData;
import android.alibaba.onetouch.funds.transaction.detail.sdk.pojo.TransactionDetailData;
import android.alibaba.onetouch.funds.transaction.detail.sdk.pojo.TransactionDetailItem;
import android.alibaba.onetouch.funds.transaction.detail.sdk.pojo.TransactionStatusItem;

import java.util.ArrayList;

public class TransactionDetailDataHandler {

    /**
     * Example: two groups with 3 and 1 elements plus a flow list of 2 give a section row, 3
     * content rows, a section row, 1 content row, a flow section row and 2 flow rows, 9 rows in
     * that order. A null input returns null, and a non-null input with neither list returns an
     * empty list.
     */
    public static ArrayList<TransactionDetailBaseData> dataHandler(TransactionDetailData detailData) {

        ArrayList<TransactionDetailBaseData> datas = new ArrayList<TransactionDetailBaseData>();

        if(detailData == null) {

            datas = null;

        } else {
            //Base Info Items
            if(detailData.basicMsg != null) {

                int basicMsgSize = detailData.basicMsg.size();
                for (int i = 0; i < basicMsgSize; i++) { //Group
                    TransactionDetailBaseData baseData = new TransactionDetailBaseData();

                    baseData.type = TransactionDetailBaseData._ITEM_TYPE_DEATIL_SECTION;
                    baseData.section = new TransactionDetailBaseData.TransactionDetailSection(detailData.basicMsg.get(i).groupName);
                    datas.add(baseData);

                    ArrayList<TransactionDetailItem.ItemDetail> itemDetails = detailData.basicMsg.get(i).showElements;

                    // A group with no element list still yields its section row, with nothing
                    // under it.
                    if (itemDetails != null) {
                        int itemDetailSize = itemDetails.size();
                        for (int j = 0; j < itemDetailSize; j++) { //Item
                            TransactionDetailBaseData detailItemData = new TransactionDetailBaseData();
                            detailItemData.type = TransactionDetailBaseData._ITEM_TYPE_DEATIL_CONTENT;
                            detailItemData.content = itemDetails.get(j);
                            datas.add(detailItemData);
                        }
                    }
                }
            }

            //Flow Items
            if(detailData.flowMsg != null) {
                // A flow list that is present but empty still adds this section row.
                TransactionDetailBaseData baseData = new TransactionDetailBaseData();

                // The flow section row carries an empty title rather than a group name.
                baseData.type = TransactionDetailBaseData._ITEM_TYPE_DEATIL_SECTION;
                //flow group
                baseData.section = new TransactionDetailBaseData.TransactionDetailSection("");
                datas.add(baseData);

                ArrayList<TransactionStatusItem> flowItems = detailData.flowMsg;
                for (int i = 0; i < flowItems.size(); i++) {
                    TransactionDetailBaseData flowItemData = new TransactionDetailBaseData();
                    flowItemData.type = TransactionDetailBaseData._ITEM_TYPE_DEATIL_FLOW;
                    flowItemData.flow = flowItems.get(i);
                    datas.add(flowItemData);
                }
            }
        }

        return datas;
    }
}
