/*
 * Enumerates the cache slots, each marked in its constructor as cleanable or not.
 */
package com.alibaba.icbu.alisupplier.system.memory.cache;

public enum CacheKey {
    // 为了保持Key的惟一性，不允许新增重复的Key
    MIXED_CACHE(false),                     //混合缓存为特殊缓存，可以使用MixedCache来存放

    DEF_HOME_BANNER(false),                 //默认首页Banner
    DEF_PLUGIN_COMMON_URL(false),           //默认插件通用URL
    QN_RANK(false),                       //千牛等级缓存
    QN_USER_INFO(true),                   //千牛用户信息缓存
    WW_ONLINE(true),                      //旺旺在线状态缓存
    WW_ITEM(true),                        //旺旺商品缓存
    WW_AUTOREPLY(false),                  //自动回复
    PROTOCOL(false),                       //协议
    CIRCLES_USEFUL(false),
    WAIT_RESPONSE_EVENT(false),            //待响应会话
    QN_TAG_URL_TO_PATH(true),             //tag映射关系
    WE_APP(false),                          //专区数据
    PLUGIN_MSG_COUNT(false),                //私有信道信息
    WW_PLUGIN(false),                       //插件
    LAST_TIME_HOME_BANNER(false),           //上次拉取banner的时间
    IS_EMOTICON_LOADED(false),              //表情是否加载过
    EMOTICON_BANNER(false),                 //所有banner信息
    WW_TRADE_FOCUS(true),                 //交易中心未支付的订单个数
    PLUGIN_TOP_API(false),                  //一淘对外接口
    CIRCLES_HAS_READ(true),               //已经读过的圈子聊天id

    MSG_CENTER(true),                     //消息中心

    /**
     * @Desc:记录账号会话列表第一屏的第一条数据时间
     */
    ACC_SESSION_LAST_MSG_TIME(false),

    SEARCH_HOT_TOPIC(true),               //搜索页面的话题

    IS_MINE_MODULE_LOADED(false),         //我的页面外规模块是否已经加载过（我的页面是否已经自动刷新过）

    LAST_LOAD_TIME_CIRCLES_TAB(false),     //上次加载leader页面数据的时间
    LAST_LOAD_TIME_TOP_BANNER(false),      //上次加载leader页面数据的时间
    LAST_LOAD_TIME_CUSTOM_HOME(false),     //上次加载leader页面数据的时间
    LAST_LOAD_TIME_CIRCLES_HOT(false),     //上次加载leader页面数据的时间
    E_BOND_SHOP(true),   //云店 创建 唯一ID
    LAST_TIME_MULTI_ADV(false),       //上次加载多区域配置时间

    /**
     * This is the last constant; new keys appended after it leave earlier ordinals unchanged.
     */
    CHAT_DYNAMIC(true);                  // 上次动态大图


    /**
     * The false initializer is always replaced by the constructor argument.
     */
    private boolean isCleanable = false;

    CacheKey(boolean isCleanable) {
        this.isCleanable = isCleanable;
    }

    /**
     * The key is the ordinal, so MIXED_CACHE is 0, DEF_HOME_BANNER is 1 and CHAT_DYNAMIC is 31.
     * Inserting, removing or reordering constants shifts every later key, while appending at the
     * end keeps existing keys stable.
     */
    public int getKey() {
        return ordinal();
    }

    /*该缓存是否可清理*/
    public boolean isCleanable() {
        return this.isCleanable;
    }
}
