/*
 * Builds request signatures. Each parameter becomes its key joined to its value, URL-decoded
 * unless raw is requested. The pairs are sorted and the URL is put first. generateAESignature then
 * concatenates everything and signs the text with SecuritySignatureTool under a fixed first
 * argument.
 */
package com.alibaba.icbu.app.seller.network.ocean;

import android.net.Uri;

import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.SecuritySignatureTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OceanApiUtil {
    public static String generateSignature(boolean isRaw, String url, HashMap<String, String> paramsMap) {
        Logger.d("OceanApiUtil", "url" + url);
        List<String> temp = new ArrayList<String>();
        for (Map.Entry entry : paramsMap.entrySet()) {
            String value = null;
            if (isRaw) {
                value = (String) entry.getValue();
            } else {
                // Non-raw values are percent-decoded first, so an encoded value such as a%20b is
                // signed as "a b".
                value = Uri.decode((String) entry.getValue());
            }
            Logger.d("OceanApiUtil", entry.getKey() + "=" + value);
            temp.add(entry.getKey() + value);
        }
        String[] a = new String[temp.size() + 1];
        a[0] = url;
        // Sorting whole key+value strings fixes the order that HashMap iteration leaves open; for
        // {b=2, a=1} the signed text is url + "a1b2".
        Collections.sort(temp);
        for (int i = 0; i < temp.size(); i++) {
            a[i + 1] = temp.get(i);
        }

        return generateAESignature(a);
    }

    /**
     * 将字符串数组按顺序拼接后进行签名
     */
    public static String generateAESignature(String[] strings) {
        StringBuilder builder = new StringBuilder();
        for (String s : strings) {
            builder.append(s);
        }
        String signParams = builder.toString();
        Logger.d("OceanApiUtil", "sign params:" + signParams);
        return SecuritySignatureTool.signautue("20905", signParams);
    }
}
