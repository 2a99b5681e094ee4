/*
 * Serves message configuration records from a local database, falls back to a remote request, and
 * wraps a second key-value table. getConfig first returns a cached row that passes isValidate.
 * Otherwise it sends a remote config request, and the result flows through
 * handleRemoteConfigResult. That step either writes the response into the database via
 * saveRemoteConfig or, on failure, falls back to whatever matching row the database holds. Each
 * config row written or queried carries the updateVersion read from the config center at
 * construction. The KV methods check their parameters, stamp times and delegate to the KV DAO.
 */
package com.taobao.tao.amp.datasource;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.datasource.innerlistener.AmpMtopRemoteListener;
import com.taobao.tao.amp.db.AMPKVDao;
import com.taobao.tao.amp.db.ConfigDao;
import com.taobao.tao.amp.db.model.AMPKVModel;
import com.taobao.tao.amp.db.model.ConfigModel;
import com.taobao.tao.amp.remote.business.ConfigBusiness;
import com.taobao.tao.amp.remote.mtop.config.MtopTaobaoAmpImGetconfigResponse;
import com.taobao.tao.amp.remote.mtop.config.MtopTaobaoAmpImGetconfigResponseData;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.tao.amp.utils.ConfigCenterManager;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MesaageConfigDataSource {
    private String TAG="amp_sdk:MesaageConfigDataSource";

    /**
     * Holds "0" until the constructor reads the config-center value; nothing else assigns it, so
     * it is fixed for the life of the instance.
     */
    private String updateVersion="0";

    private ConfigDao configDao;
    private AMPKVDao kvDao;
    private ConfigBusiness configBusiness;

    static {
        ReportUtil.by(1828614785);
    }

    public interface MessageConfigInfoListener{
        void onGetConfigSuccess(ConfigModel model);

        void onGetConfigError(String message);
    }

    public MesaageConfigDataSource(){
        configDao=new ConfigDao();
        kvDao=new AMPKVDao();
        configBusiness=new ConfigBusiness();
        // Read once here and then written into each row stored by addConfig and updateConfigLocal
        // and into each query model, so a changed setting reaches only new instances.
        updateVersion= ConfigCenterManager.getConfig("android_messagebox","menu_config_update_version","0");
    }



    /**
     * Delivers the result through listener, either synchronously from the cache or later from a
     * remote callback; a null listener is allowed and simply gets nothing. A database hit needs
     * all five key parts to be non-empty, because queryConfigFromDb rejects empty ones.
     */
    public void getConfig(final String configKey,final String bizId,final String configType,final String subType,
            final String verion,
                                   final MessageConfigInfoListener listener){

        ConfigModel model = getValidConfig(configKey,bizId,configType,subType,verion);
        if(model!=null){
            if(listener!=null){
                listener.onGetConfigSuccess(model);
            }

            return;
        }

        AmpLog.debug(TAG, "getConfigById;not find cache");

        // Cache miss: the request goes out with the same key parts, and both callbacks funnel into
        // handleRemoteConfigResult, so success and failure share one path.
        configBusiness.requestConfig(configKey,bizId,configType, subType,
                verion, new AmpMtopRemoteListener(){
                    @Override
                    public void onFailed(int id, MtopResponse mtopResponse, Object o) {
                        // Passing null data forces the database fallback.
                        handleRemoteConfigResult(null,configKey,bizId,configType,subType,verion,listener);

                    }

                    @Override
                    public void onSuccessed(int id, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {

                        // data stays null when the result is not a get-config response, and that
                        // case then takes the same database fallback as a failure.
                        MtopTaobaoAmpImGetconfigResponseData data=null;
                        if(baseOutDo instanceof MtopTaobaoAmpImGetconfigResponse){
                            MtopTaobaoAmpImGetconfigResponse respone=(MtopTaobaoAmpImGetconfigResponse)baseOutDo;
                            data=respone.getData();
                        }

                        handleRemoteConfigResult(data,configKey,bizId,configType, subType, verion,listener);

                    }
                });
    }

    /**
     * With response data, the saved model is reported. Without it, any stored row is reported,
     * even one that failed the isValidate check in getValidConfig, so the caller gets a degraded
     * answer rather than an error.
     */
    private void handleRemoteConfigResult(MtopTaobaoAmpImGetconfigResponseData responseData,String configKey,String bizId,String configType,String subType,
                                          String verion,MessageConfigInfoListener listener){
        if(responseData!=null){
            ConfigModel model = saveRemoteConfig(responseData,configKey,bizId,configType,subType,verion);
            if(model!=null){
                if(listener!=null){
                    listener.onGetConfigSuccess(model);
                }
            }else{
                if(listener!=null){
                    listener.onGetConfigError("单个查询，入库失败");
                }
            }

        }else{
            AmpLog.error(TAG,"getContact error:");
            ConfigModel model = queryConfigFromDb(configKey,bizId,configType,subType,verion);
            if(listener!=null){
                if(model!=null){
                    listener.onGetConfigSuccess(model);
                }else{
                    listener.onGetConfigError("单个查询，降级失败");
                }

            }

        }
    }

    /**
     * Merges a remote response into the row matching the five key parts: an existing row is
     * updated in place, otherwise a new row is built and inserted. An empty bizSubId or content in
     * the response leaves the model's current value as it is. The model is returned whatever the
     * insert or update returned.
     */
    public ConfigModel saveRemoteConfig(MtopTaobaoAmpImGetconfigResponseData responseData,String configKey,String bizId,String configType,String subType,
                                String verion){
        if(responseData==null){
            return null;
        }

        ConfigModel model=null;
        model=queryConfigFromDb(configKey,bizId,configType,subType,verion);
        if(null==model){
            model=new ConfigModel();
            model.asParam();
            model.setConfigKey(configKey);
            model.setType(configType);
            model.setBizId(bizId);
            model.setVersion(verion);
            model.setSubType(subType);

            if(!TextUtils.isEmpty(responseData.bizSubId)){
                model.setBizSubId(responseData.bizSubId);
            }
            if(!TextUtils.isEmpty(responseData.content)){
                model.setContent(responseData.content);
            }

            addConfig(model);

        }else{
            model.asParam();

            if(!TextUtils.isEmpty(responseData.bizSubId)){
                model.setBizSubId(responseData.bizSubId);
            }

            if(!TextUtils.isEmpty(responseData.content)){
                model.setContent(responseData.content);
            }


            updateConfigLocal(model);

        }


        AmpLog.debug(TAG, "setRelation:",model);

        return model;
    }


    /**
     * Returns the single matching row. Any empty argument gives null, and so does a null, empty or
     * longer result list; only a list of exactly one element counts. The query model also carries
     * the current updateVersion.
     */
    public ConfigModel queryConfigFromDb(String configKey,String bizId,String type,String subType,String version){
        if(TextUtils.isEmpty(configKey)||TextUtils.isEmpty(bizId)||TextUtils.isEmpty(type)||TextUtils.isEmpty(subType)||TextUtils.isEmpty(version)){
            AmpLog.error(TAG, "getConfigByIdFromDB error param");
            return null;
        }

        ConfigModel queryModel=new ConfigModel();
        queryModel.setConfigKey(configKey);
        queryModel.setBizId(bizId);
        queryModel.setType(type);
        queryModel.setSubType(subType);
        queryModel.setVersion(version);
        queryModel.setUpdateVersion(updateVersion);
        List<ConfigModel> list=configDao.query(queryModel,1);
        if(list!=null&&list.size()==1){
            return list.get(0);
        }
        return null;
    }

    public boolean updateConfigLocal(ConfigModel model){
        if(model==null){
            AmpLog.error(TAG,"updateConfigLocal model is null");
            return false;
        }

        // Refreshes the cache time and updateVersion on each update, as addConfig does on insert.
        model.setCacheTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
        model.setUpdateVersion(updateVersion);

        return configDao.update(model);
    }

    public boolean addConfig(ConfigModel model){
        if(model==null){
            AmpLog.error(TAG,"model is null");
            return false;
        }

        AmpLog.debug(TAG, "addGroup; ",model.toString());
        model.setCacheTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
        model.setUpdateVersion(updateVersion);

        return configDao.insert(model);
    }


    /**
     * Same lookup as queryConfigFromDb, but rows failing isValidate are dropped, so getConfig goes
     * to the remote source for them.
     */
    public ConfigModel getValidConfig(String configKey,String bizId,String type,String subType,String version){
        ConfigModel model=queryConfigFromDb(configKey,bizId,type,subType,version);
        if(model!=null){
            if(model.isValidate()){
                AmpLog.debug(TAG, "getValidConfigByIdFromDB;", model);
                return model;
            }
        }
        return null;
    }


    /**
     * Needs both key and ownerId to be non-empty, and returns a row only when the query yields
     * exactly one.
     */
    public AMPKVModel getKVByKey(String key,String ownerId){
        if(TextUtils.isEmpty(key)||TextUtils.isEmpty(ownerId)){
            AmpLog.error(TAG, "getKVbyKey error param");
            return null;
        }

        AMPKVModel queryModel=new AMPKVModel();
        queryModel.setKey(key);
        queryModel.setOwnerId(ownerId);
        List<AMPKVModel> list=kvDao.query(queryModel,1);
        if(list!=null&&list.size()==1){
            return list.get(0);
        }
        return null;
    }

    public List<AMPKVModel> getKVByType(String type,String ownerId){
        if(TextUtils.isEmpty(type)||TextUtils.isEmpty(ownerId)){
            AmpLog.error(TAG, "getKVbyType error param");
            return null;
        }

        AMPKVModel queryModel=new AMPKVModel();
        queryModel.setType(type);
        queryModel.setOwnerId(ownerId);
        // Passed back unchanged, without the single-row check that getKVByKey applies.
        List<AMPKVModel> list=kvDao.query(queryModel,0);

        return list;
    }

    public boolean updateKVModel(AMPKVModel model){
        if(model==null){
            AmpLog.error(TAG,"updateKVModel model is null");
            return false;
        }

        // Only the modify time is refreshed; the creation time is left as it is.
        model.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());

        return kvDao.update(model);
    }

    public boolean addKVModel(AMPKVModel model){
        if(model==null){
            AmpLog.error(TAG,"model is null");
            return false;
        }

        AmpLog.debug(TAG, "addKvModel; ",model.toString());
        model.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
        // The creation time is copied from the modify time just set, so a new row starts with both
        // equal.
        model.setCreateTime(model.getModifyTime());
        return kvDao.insert(model);
    }


    /**
     * Deletes by key and owner; an empty value returns false without touching the DAO.
     */
    public boolean deleteKVByKey(String key,String ownerId){
        if(TextUtils.isEmpty(key)||TextUtils.isEmpty(ownerId)){
            AmpLog.error(TAG, "deleteKVModelbyKey error param");
            return false;
        }

        return kvDao.delete(key,ownerId);
    }

}
