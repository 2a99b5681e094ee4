/*
 * Stores and reads notify records through one AmpNotifyDao. Adds stamp the create and modify time
 * before inserting. Reads filter by owner and class type with a count. Removals delete by owner,
 * class type and a list of sub-classes.
 */
package com.taobao.tao.amp.datasource;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.AmpNotifyDao;
import com.taobao.tao.amp.db.model.AmpNotifyDBModel;
import com.taobao.tao.amp.utils.AmpTimeStampManager;

import java.util.ArrayList;
import java.util.List;

public class MessageNotifyDataSource {

    private static final String TAG = "amp_sdk:" + MessageNotifyDataSource.class.getSimpleName();
    /**
     * The DAO that every call goes through, created once per instance in the constructor.
     */
    private AmpNotifyDao notifyDao;

    static {
        ReportUtil.by(-547390346);
    }

    public MessageNotifyDataSource() {
        notifyDao = new AmpNotifyDao();
    }

    /**
     * Returns false for a null model without touching the DAO. Otherwise it stamps the passed
     * model in place and returns the insert result.
     */
    public boolean addNotify(AmpNotifyDBModel err) {
        if (err == null) {
            return false;
        }
        err.setCreateTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
        err.setModifyTime(AmpTimeStampManager.getInstance().getCurrentTimeStamp());
        return notifyDao.insertNotify(err);
    }

    /**
     * The filter model sets only owner and class type; number is passed through as the DAO count.
     */
    public List<AmpNotifyDBModel> getNotifies(String ownerId, AmpNotifyDBModel.NotifyClassType classType, int number) {
        AmpNotifyDBModel err = new AmpNotifyDBModel();
        err.setOwnerId(ownerId);
        err.setClassType(classType);
        return notifyDao.queryNotifies(err, number);
    }

    public boolean removeNotifies(String ownerId, AmpNotifyDBModel.NotifyClassType classString, List<String> subClass) {
        return notifyDao.deleteNotifies(classString, subClass, ownerId);
    }

    /**
     * Wraps the single sub-class in a one-element list so it can use the same DAO delete as
     * removeNotifies; a null subClass becomes a null element.
     */
    public boolean removeNotify(String ownerId, AmpNotifyDBModel.NotifyClassType classString, String subClass) {
        List<String> subClasses = new ArrayList<>();
        subClasses.add(subClass);
        return notifyDao.deleteNotifies(classString, subClasses, ownerId);
    }

    /**
     * Same as {@link #addNotify(AmpNotifyDBModel)}.
     */
    public boolean saveNotify(AmpNotifyDBModel notify) {
        return addNotify(notify);
    }

    /**
     * Same as {@link #getNotifies(String, AmpNotifyDBModel.NotifyClassType, int)}.
     */
    public List<AmpNotifyDBModel> getNotifyList(String ownerId, AmpNotifyDBModel.NotifyClassType classType, int number) {
        return getNotifies(ownerId, classType, number);
    }
}
