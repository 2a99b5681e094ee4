/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.paster): one
 * page of material items, with the type they were listed under.
 */
package com.taobao.taopai.business.request.paster;

import java.util.List;

public class PasterData {
    public PasterType type;
    public List<PasterItemBean> items;

    public static PasterData newInstance(PasterType type, List<PasterItemBean> items) {
        PasterData data = new PasterData();
        data.type = type;
        data.items = items;
        return data;
    }

    public static PasterData newInstance(List<PasterItemBean> items) {
        return newInstance(null, items);
    }
}
