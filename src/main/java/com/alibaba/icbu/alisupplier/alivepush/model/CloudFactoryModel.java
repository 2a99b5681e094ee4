/*
 * Holds the cloud camera list and two local flags per camera: isLive marks the connected camera,
 * and hasLive, set alike on every entry, marks that some camera is connected. initData seeds the
 * flags from linkStatus, openCamera moves the connection, closeCamera clears it and getOpenCamera
 * reads it back.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class CloudFactoryModel {

    public List<CameraInfo> cameraList;

    /**
     * 关闭所有连接状态的连接
     */
    public void closeCamera() {
        // Leaves no camera connected, so getOpenCamera returns null afterwards.
        if (cameraList != null && cameraList.size() > 0) {
            for (int i = 0; i < cameraList.size(); i++) {
                CameraInfo info = cameraList.get(i);
                info.hasLive = false;
                info.isLive = false;
            }
        }
    }

    /**
     * Gives the first live camera, or null when none is live or the list is null or empty.
     */
    public CameraInfo getOpenCamera() {
        if (cameraList != null && cameraList.size() > 0) {
            for (int i = 0; i < cameraList.size(); i++) {
                CameraInfo info = cameraList.get(i);
                if (info.isLive) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Each camera with linkStatus 1 goes through openCamera, which clears the rest, so the last
     * such one in list order stays live; e.g. statuses [1, 0, 1] leave only the third live.
     */
    public void initData() {
        if (cameraList != null && cameraList.size() > 0) {
            for (int i = 0; i < cameraList.size(); i++) {
                CameraInfo info = cameraList.get(i);
                if (info.linkStatus == 1) {
                    openCamera(info);
                }
            }
        }
    }


    /**
     * Ids compare with TextUtils.equals, so every entry sharing the id goes live and two null ids
     * match.
     */
    public void openCamera(CameraInfo cameraInfo) {
        if (cameraInfo != null && cameraList != null && cameraList.size() > 0) {
            boolean hasSetLive = false;
            for (int i = 0; i < cameraList.size(); i++) {
                CameraInfo info = cameraList.get(i);
                // Cleared first so that, when no id matches, every entry ends with both flags
                // false.
                info.hasLive = false;
                if (TextUtils.equals(cameraInfo.cameraId, info.cameraId)) {
                    info.isLive = true;
                    hasSetLive = true;
                } else {
                    info.isLive = false;
                }
            }
            if (hasSetLive) {
                for (int i = 0; i < cameraList.size(); i++) {
                    CameraInfo info = cameraList.get(i);
                    info.hasLive = true;
                }
            }
        }
    }

    public static class CameraInfo implements Serializable {
        /**
         * 摄像头id
         */
        public String cameraId;
        /**
         * 摄像头名字
         */
        public String cameraName;
        /**
         * 摄像头图片
         */
        public String cameraPic;
        /**
         * 摄像头所在位置
         */
        public String cameraLocation;
        /**
         * 连线状态
         */
        public int linkStatus;

        /**
         * 本地状态，是否接通
         */
        public boolean isLive = false;
        /**
         * 本地状态,是否有连接
         */
        public boolean hasLive = false;
    }

}
