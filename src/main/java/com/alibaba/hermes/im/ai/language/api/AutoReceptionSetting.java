/*
 * Lazily created singleton that turns the auto-reception API responses into plain values. Each
 * method first calls the API, then throws MtopException when the response is null or not
 * API-successful. After that it reads the response data as a JSON string and pulls out its data
 * field. The two Boolean methods return false when the data is empty, while the permission query
 * throws instead.
 */
package com.alibaba.hermes.im.ai.language.api;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.alibaba.hermes.im.ai.model.AIReceptionSettingModel;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;

public class AutoReceptionSetting {
    /**
     * Package-private and marked for testing, so a test can replace the worker with a fake API
     * before calling the methods.
     */
    @VisibleForTesting
    AIAutoReceptionAPI aiAutoReceptionAPI = new AIAutoReceptionAPI_ApiWorker();

    public Boolean queryAutoReceptionSetting(String userInfo, String configName)throws Exception {
        MtopResponseWrapper mtopResponseWrapper = aiAutoReceptionAPI.queryAutoReceptionSetting(userInfo, configName);
        if (mtopResponseWrapper == null) {
            throw new MtopException("response is null");
        } else if (!mtopResponseWrapper.isApiSuccess()){
            String retCode = mtopResponseWrapper.getRetCode();
            String retMessage = mtopResponseWrapper.getRetMsg();
            retCode = (retCode != null) ? retCode : "";
            // The message is retCode:retMsg; for example a null retCode with retMsg "denied" gives
            // ":denied", and a null retMsg prints as "null".
            throw new MtopException(mtopResponseWrapper.getResponseCode(), retCode + ":" + retMessage);
        }

        String jsonText = mtopResponseWrapper.parseResponseDataAsObject(String.class);
        if (!TextUtils.isEmpty(jsonText)) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // including null, gives false.
            return Boolean.parseBoolean(JsonMapper.json2pojo(jsonText, String.class, "data"));
        }
        return false;
    }

    public AIReceptionSettingModel queryAutoReceptionSettingWithPermission(String userInfo)throws Exception {
        MtopResponseWrapper mtopResponseWrapper = aiAutoReceptionAPI.queryAutoReceptionSettingWithPermission(userInfo);
        if (mtopResponseWrapper == null) {
            throw new MtopException("response is null");
        } else if (!mtopResponseWrapper.isApiSuccess()){
            String retCode = mtopResponseWrapper.getRetCode();
            String retMessage = mtopResponseWrapper.getRetMsg();
            retCode = (retCode != null) ? retCode : "";
            throw new MtopException(mtopResponseWrapper.getResponseCode(), retCode + ":" + retMessage);
        }

        String jsonText = mtopResponseWrapper.parseResponseDataAsObject(String.class);
        if (!TextUtils.isEmpty(jsonText)) {
            // The data field is read out as a string first and then parsed a second time into the
            // model.
            String data = JsonMapper.json2pojo(jsonText, String.class, "data");
            return JsonMapper.json2pojo(data, AIReceptionSettingModel.class);
        }
        // Unlike the Boolean methods, there is no default model, so empty data is an error.
        throw new MtopException("data is null");
    }

    public Boolean updateAutoReceptionSettingStatus(String userInfo, boolean status)throws Exception {
        MtopResponseWrapper mtopResponseWrapper = aiAutoReceptionAPI.updateAutoReceptionSettingStatus(userInfo, status);
        if (mtopResponseWrapper == null) {
            throw new MtopException("response is null");
        } else if (!mtopResponseWrapper.isApiSuccess()){
            String retCode = mtopResponseWrapper.getRetCode();
            String retMessage = mtopResponseWrapper.getRetMsg();
            retCode = (retCode != null) ? retCode : "";
            throw new MtopException(mtopResponseWrapper.getResponseCode(), retCode + ":" + retMessage);
        }

        String jsonText = mtopResponseWrapper.parseResponseDataAsObject(String.class);
        if (!TextUtils.isEmpty(jsonText)) {
            // Same parsing as queryAutoReceptionSetting: only a data value of "true" yields true.
            return Boolean.parseBoolean(JsonMapper.json2pojo(jsonText, String.class, "data"));
        }
        return false;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private AutoReceptionSetting() {
    }

    /**
     * Holder idiom: INSTANCE is built once, when the JVM first initializes this nested class, and
     * class initialization guards it across threads.
     */
    public static class AutoReceptionSettingHolder {
        private static final AutoReceptionSetting INSTANCE = new AutoReceptionSetting();

        private AutoReceptionSettingHolder() {
        }
    }

    public static AutoReceptionSetting getInstance() {
        return AutoReceptionSetting.AutoReceptionSettingHolder.INSTANCE;
    }
}
