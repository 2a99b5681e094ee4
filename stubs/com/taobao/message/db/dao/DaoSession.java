// Stand-in for the message kit SDK: DaoSession, written from what the program's callers use.
package com.taobao.message.db.dao;

import com.taobao.message.db.model.MessageTopicInvertedIndexPO;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** The DAOs of one message database. */
public class DaoSession extends AbstractDaoSession {

    private final MessageTopicInvertedIndexPODao messageTopicInvertedIndexPODao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        DaoConfig config = daoConfigMap.get(MessageTopicInvertedIndexPODao.class).clone();
        config.initIdentityScope(type);
        messageTopicInvertedIndexPODao = new MessageTopicInvertedIndexPODao(config, this);
        registerDao(MessageTopicInvertedIndexPO.class, messageTopicInvertedIndexPODao);
    }

    public MessageTopicInvertedIndexPODao getMessageTopicInvertedIndexPODao() {
        return messageTopicInvertedIndexPODao;
    }
}
