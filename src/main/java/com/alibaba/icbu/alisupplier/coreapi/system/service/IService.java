package com.alibaba.icbu.alisupplier.coreapi.system.service;

/**
 * 系统提供给业务的服务，不带参数
 */
public interface IService {
}
