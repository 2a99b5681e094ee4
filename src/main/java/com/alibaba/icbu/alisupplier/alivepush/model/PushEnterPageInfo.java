/*
 * Turns the yunFcaRight status codes returned on entering the push page into yes/no feature
 * checks.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

import java.io.Serializable;

/**
 * 直播进入的时候的一些权限信息
 */
public class PushEnterPageInfo implements Serializable {

    /**
     * 是否有账号连线的功能
     */
    public boolean hasAccountLink() {
        // A missing yunFcaRight means no feature, and only status 1 enables it; 0, 2 or any other
        // value reads as off.
        return yunFcaRight != null && yunFcaRight.conferenceRightStatus == 1;
    }

    /**
     * 是否有云工厂的功能
     */
    public boolean hasCloudFactory() {
        return yunFcaRight != null && yunFcaRight.rightStatus == 1;
    }

    public boolean hasTbCloudFactory() {
        return yunFcaRight != null && yunFcaRight.tbYunFactoryRightStatus == 1;
    }


    //以下是系统调用返回的字段
    public YunFcaRight yunFcaRight;

    public static class YunFcaRight implements Serializable {
        public int rightStatus;
        public int conferenceRightStatus;
        public int tbYunFactoryRightStatus;
    }


}
