/*
 * Parses a JSON array into ICBUTemplateBean segments and answers each segment's length as end
 * second minus start second. getItemsRecordTime turns the whole list into float lengths in list
 * order, while the int overload looks up one segment by index. The list is shared mutable state:
 * getItemList hands out the live list, resetItemList replaces its contents, and onDestroy empties
 * it and drops the reference. resetItemList can create a fresh list after onDestroy.
 */
package com.taobao.taopai.business.icbutemplate.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ICBUTemplateModel {
    private ArrayList<ICBUTemplateBean> itemList = new ArrayList<>();

    /**
     * Null or empty input leaves the list empty; otherwise the parsed elements are copied in
     * order.
     */
    public ICBUTemplateModel(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            List<ICBUTemplateBean> aList = JSON.parseArray(jsonStr, ICBUTemplateBean.class);
            ArrayList<ICBUTemplateBean> templateBeanArrayList = new ArrayList<>(aList);
            itemList.clear();
            itemList.addAll(templateBeanArrayList);
        }
    }

    public ArrayList<Float> getItemsRecordTime() {
        ArrayList<Float> arrayList = new ArrayList<>();
        for (ICBUTemplateBean templateBean : itemList) {
            // Example: startSec "3" and endSec "8" give 5.0; unparsable values give 0.0.
            arrayList.add((float) getTemplateItemDuration(templateBean));
        }
        return arrayList;
    }

    /**
     * A null bean, or a null, blank or non-numeric second, returns 0; an end before the start
     * yields a negative value.
     */
    public int getTemplateItemDuration(ICBUTemplateBean bean) {
        try {
            if (bean != null) {
                int startSec = Integer.valueOf(bean.getStartSec());
                int endSec = Integer.valueOf(bean.getEndSec());
                return endSec - startSec;
            }
        } catch (Exception e) {
        }

        return 0;
    }

    public int getTemplateItemDuration(int position){
        try {
            if (itemList != null){
                // Only the upper bound is checked; a negative position throws inside get, is
                // caught, and also returns 0.
                if (position < itemList.size()){
                    return getTemplateItemDuration(itemList.get(position));
                }
            }
        }catch (Exception e){
        }

        return 0;
    }

    public ArrayList<ICBUTemplateBean> getItemList() {
        // Returns the internal list itself, so a caller's changes show up in later duration
        // queries.
        return itemList;
    }

    public void onDestroy(){
        itemList.clear();
        itemList = null;
    }

    /**
     * Copies the given elements rather than keeping the argument, so later changes to that list do
     * not reach this model.
     */
    public void resetItemList(ArrayList<ICBUTemplateBean> arrayList){
        if (itemList != null){
            itemList.clear();
            itemList.addAll(arrayList);
        }else {
            itemList = new ArrayList<>(arrayList);
        }
    }
}
