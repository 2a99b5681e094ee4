package com.alibaba.openatm.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** A message's extension as the chat reads it: the entries of bizDataExt's extinfo come up to the top. */
public class MapUtilsTest {

    @Test
    public void anEmptyExtinfoEntryBecomesAnEmptyText() {
        JSONObject bizDataExt = new JSONObject();
        bizDataExt.put("extinfo", "{\"source\":\"card\",\"note\":null}");
        bizDataExt.put("bizType", "7");
        Map<String, Object> ext = new HashMap<>();
        ext.put("bizDataExt", bizDataExt);

        Map<String, String> map = MapUtils.convertToMap(ext);
        assertEquals("card", map.get("source"));
        assertEquals("", map.get("note"));
        assertEquals("7", map.get("bizType"));
    }
}
