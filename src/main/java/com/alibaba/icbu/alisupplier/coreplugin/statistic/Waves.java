/*
 * A named group of WaveData events that keeps its own list, separate from the one passed in.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import java.util.ArrayList;

public class Waves {
    public String name;
    /**
     * Field initializers, including mDatas = null, run before this body, so the new list assigned
     * here is kept. A null argument yields an empty list, and the WaveData objects are shared, not
     * cloned.
     */
    public Waves(String name, ArrayList<WaveData> datas){
        this.name = name;
        mDatas = new ArrayList<WaveData>();
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }
    public ArrayList<WaveData> mDatas = null;
}
