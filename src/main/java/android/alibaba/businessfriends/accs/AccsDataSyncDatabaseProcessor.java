/*
 * Template processor that extracts typed records from a push payload and passes them on for
 * storage; subclasses supply the extraction, the saving and both hooks.
 */
package android.alibaba.businessfriends.accs;

import android.alibaba.businessfriends.sdk.pojo.AccsPushData;

import java.util.List;

/**
 * 数据同步到数据库
 * 
 * @param <T>
 */
public abstract class AccsDataSyncDatabaseProcessor<T> implements AccsDataProcessor {

    @Override
    public void processor(AccsPushData accsPushData) {
        // A null payload is skipped, so neither abstract method runs.
        if (accsPushData != null) {
            final List<T> dataList = getDataList(accsPushData);
            saveData(dataList);
        }
    }

    /**
     * 保存数据相关操作
     * 
     * @param dataList
     */
    public abstract void saveData(List<T> dataList);

    /**
     * 获取一个数据集合
     */
    public abstract List<T> getDataList(AccsPushData accsPushData);

}
