/*
 * Builds locally made results for translation requests: a TranslateData carrying a given text, and
 * an MtopResponse wrapping such data, so callers can get a response without calling the network.
 */
package com.taobao.daldafen.icbu.im.translate;

import com.alibaba.fastjson.JSON;
import com.taobao.daldafen.icbu.im.translate.pojo.TranslateData;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslateHelper {
    /**
     * 生成返回体结构
     */
    public static MtopResponse generatenMtopResponse(TranslateData translateData){
        MtopResponse mtopResponse = new MtopResponse();
        // The response is marked SUCCESS with empty byte data. Its data JSON comes from
        // serialising translateData with fastjson and re-parsing it as org.json. If that parse
        // throws, the error is printed and the response is returned without a data object.
        mtopResponse.setRetCode("SUCCESS");
        mtopResponse.setBytedata(new byte[]{});
        try {
            mtopResponse.setDataJsonObject(new JSONObject(JSON.toJSONString(translateData)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mtopResponse;
    }

    /**
     * 生成本地空业务数据
     */
    public static TranslateData generateEmptyResult(){
        TranslateData translateData = new TranslateData();
        // Both generators pass the same second argument, 2, so their results differ only in the
        // text: empty here, the caller's text below.
        translateData.result = new TranslateData.Result("",2);
        return translateData;
    }

    /**
     * 生成全是表情时候的返回结果
     */
    public static TranslateData generateAllSmilyResult(String text){
        TranslateData translateData = new TranslateData();
        translateData.result = new TranslateData.Result(text,2);
        return translateData;
    }
}
