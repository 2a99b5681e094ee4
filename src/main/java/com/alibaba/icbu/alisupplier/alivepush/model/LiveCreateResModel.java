/*
 * Carries just the uuid returned when a live room is created.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

/**
 * 直播创建页的接口返回
 */
public class LiveCreateResModel {

    public String uuid;

}
