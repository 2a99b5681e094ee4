package com.alibaba.icbu.app.seller.user;

/**
 * class                 UserDataModel
 * description           存储到用户区块的数据模型，业务层面实现这个接口，将需要保存的用户数据作为模型进行统一管理
 */
public interface UserDataModel {
    /**
     * Any value other than these three falls back to the SharedPreferences store when the store is
     * built.
     */
    int STORE_TYPE_PREFS = 0; // Share Perferenece
    int STORE_TYPE_SECURITY = 1; // UserSecurity 加密文件
    int STORE_TYPE_SECURITY_GUARD = 2; // SDK 数据安全存储

    /**
     * 获得用户DataModel的tag
     */
    String getTag();

    /**
     * 获得用户DataModel的版本
     */
    int getVersion();

    /**
     * 获得数据存储的方式
     */
    int getStoreType();

    /**
     * 初始化UserDataModel关联的用户区块
     */
    void init(UserModelStore store);

    /**
     * 升级UserDataModel
     *
     * @param oldVersion 当前版本号
     * @param newVersion 新版本号
     */
    void onUpgrade(int oldVersion, int newVersion);

    /**
     * 当前UserDataModel工作完毕，可进行数据的保存
     */
    void deinit();
}
