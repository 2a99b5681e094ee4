package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;

/**
 * 数据源接口
 */

interface IDataSource {


    /**
     * 初始化方法
     */
    void init();

    /**
     * 收到消息数据
     * @param pushMsg 数据
     */
    void onMessage(PushMsg pushMsg);

    /**
     * 当前数据源是否可以处理数据消息
     * @return
     */
    boolean available();

    /**
     * 关闭流程
     * @return
     */
    boolean close();

    /**
     * 拿到控制器
     * @return
     */
    ICtl getICtl();
}
