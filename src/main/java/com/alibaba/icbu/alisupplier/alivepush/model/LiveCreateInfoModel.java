/*
 * Room information wrapping only the bell ring settings, read by RoomInfoModel.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

/**
 * 直播间信息
 */
public class LiveCreateInfoModel {

    public LiveBellDTO liveBellDTO;

}
