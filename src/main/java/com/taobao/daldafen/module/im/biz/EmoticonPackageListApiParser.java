/*
 * Parses every entry of "emoticon_get_response" into a WWEmoticonPackage stamped with the login
 * user's id. The packages are returned in response order, and their emoticons are not read.
 */
package com.taobao.daldafen.module.im.biz;

import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonPackageListApiParser implements NetProvider.ApiResponseParser<List<WWEmoticonPackage>> {

    private long userId;

    static {
        ReportUtil.by(-1627035668);
        ReportUtil.by(-1807443882);
    }

    public EmoticonPackageListApiParser(long userId){
        this.userId = userId;
    }

    @Override
    public List<WWEmoticonPackage> parse(JSONObject jsonObj) throws JSONException {
        List<WWEmoticonPackage> result = null;
        if (jsonObj == null) {
            return result;
        }
        // getJSONArray throws JSONException when the key is absent or not an array; only a null
        // jsonObj yields null here.
        JSONArray emoticonArr = jsonObj.getJSONArray("emoticon_get_response");
        if (emoticonArr == null) {
            return result;
        }
        int size = emoticonArr.length();
        result = new ArrayList<WWEmoticonPackage>(size);
        for (int i = 0; i < size; i++) {
            // getJSONObject throws on a non-object entry, which aborts the whole parse instead of
            // skipping that entry.
            WWEmoticonPackage pkg = WWEmoticonPackage.fromApiJson(emoticonArr.getJSONObject(i));
            pkg.setUserId(userId);
            result.add(pkg);
        }
        return result;
    }

}
