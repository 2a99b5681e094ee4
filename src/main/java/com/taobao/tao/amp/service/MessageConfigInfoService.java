/*
 * Reads and writes key-value config entries through one MesaageConfigDataSource. Lookups and
 * deletion are scoped by the owner id that is read from AmpContext on each call, so switching the
 * owner changes what they see. Writes pass the model on unchanged, and loadConfigInfo hands its
 * arguments to the data source and gets its answer through the listener.
 */
package com.taobao.tao.amp.service;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpContext;
import com.taobao.tao.amp.datasource.MesaageConfigDataSource;
import com.taobao.tao.amp.db.model.AMPKVModel;

import java.util.List;

/**
 * message config info service
 */
public class MessageConfigInfoService {

    /**
     * context
     */
    private AmpContext ampContext;
    /**
     * TAG
     */
    private String TAG = "amp_sdk:MessageConfigInfoService";
    /**
     * datasource
     */
    private MesaageConfigDataSource configDataSource = new MesaageConfigDataSource();

    static {
        ReportUtil.by(1179426531);
    }

    /**
     * constructor
     * 
     * @param ampContext
     */
    public MessageConfigInfoService(AmpContext ampContext) {
        this.ampContext = ampContext;
    }

    public void loadConfigInfo(String key, String listKey, String keyType, String bizName, String bizType,
                               MesaageConfigDataSource.MessageConfigInfoListener messageConfigInfoListener) {
        configDataSource.getConfig(key, listKey, keyType, bizName, bizType, messageConfigInfoListener);
    }
    
    /**
     * get KVModel
     * 
     * @param key
     * @return
     */
    public AMPKVModel getConfig(String key) {
        // Scoped to the current owner, so the same key stored under another owner is not returned.
        return configDataSource.getKVByKey(key, ampContext.getCurrentOwnerId());
    }

    /**
     * get KVModelList
     * 
     * @param keyType
     * @return
     */
    public List<AMPKVModel> getConfigList(String keyType) {
        return configDataSource.getKVByType(keyType, ampContext.getCurrentOwnerId());
    }

    /**
     * save KVModel
     * 
     * @param kvModel
     * @return
     */
    public boolean saveConfig(AMPKVModel kvModel) {
        // Goes through the data source's update path, while updateConfig below goes through its
        // add path.
        return configDataSource.updateKVModel(kvModel);
    }

    /**
     * update KVModel
     * 
     * @param kvModel
     * @return
     */
    public boolean updateConfig(AMPKVModel kvModel) {
        return configDataSource.addKVModel(kvModel);
    }

    /**
     * invalid kvModel by key
     * 
     * @param key
     * @return
     */
    public boolean hasConfig(String key) {
        // Deletes the entry for the key under the current owner and returns the data source's
        // result.
        return configDataSource.deleteKVByKey(key, ampContext.getCurrentOwnerId());
    }
}
