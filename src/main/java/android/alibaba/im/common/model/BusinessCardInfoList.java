package android.alibaba.im.common.model;

import android.alibaba.im.common.model.card.BusinessCardInfo;

import java.util.ArrayList;

/**
 * Server reply to parsing card messages: one card per parsed message.
 */
public class BusinessCardInfoList {
    public ArrayList<BusinessCardInfo> result;
}
