package com.alibaba.hermes.im.conversationlist.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的关注列表，API 返回结果对应的对象
 *
 */
public class CLSellerFollowSelfLists {

    public int total;

    public List<CLSellerFollowSelfModel> module;

    /**
     * dataMap must not be null. module is never null. It stays empty when total is zero or
     * negative, or when module is absent, even if the map holds items.
     */
    public CLSellerFollowSelfLists(HashMap<String, Object> dataMap) {
        module = new ArrayList<>();
        total = toInt(dataMap.get("total"));
        if (total > 0 && dataMap.containsKey("module") && dataMap.get("module") != null) {
            module = new ArrayList<>();
            Object moduleObj = dataMap.get("module");
            if (moduleObj != null) {
                // The module value is turned back into text with toString and parsed again, so it
                // must print as JSON array text.
                List<CLSellerFollowSelfModel> moduleList = JSON.parseObject(moduleObj.toString(), new TypeReference<List<CLSellerFollowSelfModel>>(){});
                if (moduleList != null) {
                    module.addAll(moduleList);
                }
            }
        }
    }

    /**
     * A Number is truncated, so 3.9 becomes 3. Numeric text is parsed. Null or unparsable text
     * gives 0.
     */
    private int toInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        if (obj instanceof Number) {
            return ((Number)obj).intValue();
        }
        try {
            return Integer.parseInt(obj.toString());
        } catch (Exception e) {
            return 0;
        }
    }

    public List<CLSellerFollowSelfModel> getModule() {
        return module;
    }

    public int getTotal() {
        return total;
    }
}
