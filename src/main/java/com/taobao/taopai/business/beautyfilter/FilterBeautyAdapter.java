package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import java.util.ArrayList;

public class FilterBeautyAdapter {
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_RECORD = 2;
    private int mChoosedV2;
    private Object mFilterInterface;

    public FilterBeautyAdapter(Context p0, FilterManager p1, ArrayList<FilterRes1> p2, int p3, FilterRes1 p4, int p5) {
    }

    public Object setFilterInterface(Object p0) {
        this.mFilterInterface = p0;
        return null;
    }

    public void notifyDataSetChanged() {
    }

    public void updateChooseStatus() {
    }

    public void onItemOnClick(FilterRes1 p0, int p1) {
    }

    public void updateFilterItemStatus(String p0) {
    }

    public void setChoosedV2(int p0) {
        this.mChoosedV2 = p0;
    }

    public interface FilterInterface {
    }
}
