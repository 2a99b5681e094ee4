/*
 * Registry contract for SettingModule entries: modules are added whole but removed by path, which
 * matches SettingModule equality.
 */
package com.alibaba.icbu.alisupplier.api.mine;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

/**
 * 设置模块注册管理服务
 * Title:ISettingService
 */
public interface ISettingService extends IService {

    void register(SettingModule module);

    void unRegister(String path);

    void refresh();

    void clear();

    void recover();

}
