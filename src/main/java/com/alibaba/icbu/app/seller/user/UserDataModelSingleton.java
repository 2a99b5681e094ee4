/*
 * get() returns the UserSession copy of the model for getModelClass(), or else builds one with
 * create() and registers it, which initialises it for the current user.
 */
package com.alibaba.icbu.app.seller.user;

/**
 * class                 UserDataModelSingleton
 * description           UserDataModel单例的工具
 */
public abstract class UserDataModelSingleton<T extends UserDataModel> {
    /**
     * 创建一个UserDataModel实例
     */
    public abstract T create();

    public abstract Class<T> getModelClass();

    /**
     * 获取UserDataModel的实例，交由Model专属的UserDataModelSingleton管理<br/>
     * 简单的实现方案是延迟加载
     */
    public final T get() {
        synchronized (this) {
            UserSession session = UserSession.getInstance();

            Class<T> clazz = getModelClass();
            UserDataModel dataManager = session.getDataManager(clazz);
            // The session skips registration when no user is logged in, so in that case each call
            // returns a fresh, uninitialised instance.
            if (dataManager == null) {
                dataManager = create();
                session.registerDataMananger(clazz, dataManager);
            }
            return (T) dataManager;
        }
    }
}
