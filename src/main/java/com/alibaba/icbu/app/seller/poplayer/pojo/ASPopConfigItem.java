/*
 * Builds a popup config item from JSON and then lets matching fields inside its nested
 * uiFeatureMap object override the top-level values. The raw uiFeatureMap is also kept as a JSON
 * string in params.
 */
package com.alibaba.icbu.app.seller.poplayer.pojo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.poplayer.trigger.BaseConfigItem;

import java.lang.reflect.Field;

/**
 * PopLayer弹层配置内容
 */
public class ASPopConfigItem extends BaseConfigItem {

    public static ASPopConfigItem parseConfigItem(JSONObject jo) {
        ASPopConfigItem item = jo.toJavaObject(ASPopConfigItem.class);
        JSONObject uiFeatureMap = jo.getJSONObject("uiFeatureMap");
        if(uiFeatureMap != null){
            item.params = uiFeatureMap.toJSONString();
            //扩展字段单独处理
            BaseConfigItem tempConfigItem = uiFeatureMap.toJavaObject(BaseConfigItem.class);
            item.freq = tempConfigItem.freq;
            item.pageInfo = tempConfigItem.pageInfo;
            // getFields returns only public fields, including inherited ones. Each field whose
            // name appears in uiFeatureMap is set from the raw JSON value. If the types do not
            // match, set throws, the exception is only logged, and the earlier value stays.
            Field[] fields = BaseConfigItem.class.getFields();
            for(Field field : fields){
                try{
                    Object value = uiFeatureMap.get(field.getName());
                    if(value != null && field.get(item) != value){
                        field.set(item, value);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return item;
    }
}
