/*
 * Parses an emoticon response into one WWEmoticonPackage for the login user. Each entry of
 * "emoticon_get_response" becomes a package stamped with userId. When present, its "preview_info"
 * array becomes the package's emoticon list, with each emoticon tagged with the package id. Only
 * the first collected package is returned; later entries are parsed and then dropped.
 */
package com.taobao.daldafen.module.im.biz;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticon;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonPackageApiParser implements NetProvider.ApiResponseParser {

    /**
     * 登录用户id
     */
    private long userId;

    static {
        ReportUtil.by(-2142709910);
        ReportUtil.by(-1807443882);
    }

    /**
     * Fulfils ApiResponseParser by passing the object straight to parseEmoticonPackage.
     */
    @Override
    public Object parse(JSONObject jsonObject) throws JSONException {
        return parseEmoticonPackage(jsonObject);
    }

    public EmoticonPackageApiParser(long userId){
        this.userId = userId;
    }

    /**
     * 解析请求到的json
     */
    public WWEmoticonPackage parseEmoticonPackage(JSONObject jsonObject) throws JSONException{
        // A null object throws RuntimeException, whereas a missing "emoticon_get_response" array
        // returns null.
        if (jsonObject == null) {
            throw new RuntimeException("parser jsonObj failed! jsonObj is null.");
        }
        JSONArray resultArray = jsonObject.optJSONArray("emoticon_get_response");
        if (resultArray == null) {
            return null;
        }
        List<WWEmoticonPackage> emoticonPackageList = new ArrayList<WWEmoticonPackage>();
        int size = resultArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonValue = resultArray.optJSONObject(i);
            WWEmoticonPackage emoticonPackage = WWEmoticonPackage.fromApiJson(jsonValue);
            emoticonPackage.setUserId(userId);
            // 解析表情
            JSONObject emoticonObj = jsonValue.optJSONObject("emoticon");
            // Entries without an "emoticon" object are skipped after their package is built, so
            // they never reach the list.
            if (emoticonObj == null) {
                continue;
            }
            JSONArray infoArray = emoticonObj.optJSONArray("preview_info");
            if (infoArray != null) {
                List<WWEmoticon> emoticonList = JSON.parseArray(infoArray.toString(), WWEmoticon.class);
                int emoticonSize = emoticonList.size();
                for (int j = 0; j < emoticonSize; j++) {
                    WWEmoticon emoticon = emoticonList.get(j);
                    emoticon.setPackageId(emoticonPackage.getPackageId());
                }
                emoticonPackage.setEmoticonList(emoticonList);
            }
            emoticonPackageList.add(emoticonPackage);
        }
        // Three valid entries yield the first entry's package; if every entry lacks "emoticon",
        // the result is null.
        return emoticonPackageList.isEmpty() ? null : emoticonPackageList.get(0);
    }

}
