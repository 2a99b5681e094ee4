/*
 * Holds the result code and the list of check records from a fast-validation response. The list is
 * created on the first add. The latest record is found by sorting that same list in place by time,
 * newest first, and returning its head.
 */
package com.ali.money.shield.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 快速验证返回结果
 * 
 *
 */
public class ResFastValidationResult {

    private int resultCode;
    /**
     * Stays null until setCheckList or addAuCheckInfo supplies a list. The getter can therefore
     * return null.
     */
    private ArrayList<ResAuCheckInfo> checkList;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public ArrayList<ResAuCheckInfo> getCheckList() {
        return checkList;
    }

    public void setCheckList(ArrayList<ResAuCheckInfo> checkList) {
        this.checkList = checkList;
    }

    public void addAuCheckInfo(ResAuCheckInfo auCheckInfo) {
        if (checkList == null) {
            checkList = new ArrayList<ResAuCheckInfo>();
        }
        checkList.add(auCheckInfo);
    }
    
    /**
     * Returns null when the list is null or empty. A non-empty list stays reordered after the
     * call.
     */
    public ResAuCheckInfo getLatestAuCheckInfo() {
        if (checkList != null && checkList.size() > 0) {
            // 按时间倒序排列, 最新的在最前
            Collections.sort(checkList, new Comparator<ResAuCheckInfo>() {
                public int compare(ResAuCheckInfo s1, ResAuCheckInfo s2) {
                    long time1 = s1.getTime();
                    long time2 = s2.getTime();
                    // The arguments are reversed so larger times sort first; for times 5 and 9 the
                    // order is 9, 5.
                    return Long.compare(time2, time1);
                }
            });
            return checkList.get(0);
        }
        return null;
    }

}
