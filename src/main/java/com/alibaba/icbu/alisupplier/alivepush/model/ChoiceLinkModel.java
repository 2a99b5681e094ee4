/*
 * One list-item shape for link choices, filled by two static converters from camera entries or
 * linkable accounts so both can share one list.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoiceLinkModel implements Serializable {
    public String id;
    public String title;
    public String desc;
    public String img;
    /**
     * 连线状态
     */
    public int status;

    /**
     * Copies each camera into an item in input order; the list must not be null, and
     * String.valueOf turns a null cameraId into the text "null".
     */
    public static List<ChoiceLinkModel> parseCloudFactoryList(List<CloudFactoryModel.CameraInfo> list) {
        List<ChoiceLinkModel> result = new ArrayList<>();
        for (CloudFactoryModel.CameraInfo info : list) {
            ChoiceLinkModel model = new ChoiceLinkModel();
            model.id = String.valueOf(info.cameraId);
            model.title = info.cameraName;
            model.img = info.cameraPic;
            model.desc = info.cameraLocation;
            model.status = info.linkStatus;
            result.add(model);
        }
        return result;
    }

    /**
     * Accounts have no location, so desc stays null; the numeric aliId becomes the id text, e.g.
     * 1024 becomes "1024".
     */
    public static List<ChoiceLinkModel> parseAccountLinkList(List<AccountLink> list) {
        List<ChoiceLinkModel> result = new ArrayList<>();
        for (AccountLink info : list) {
            ChoiceLinkModel model = new ChoiceLinkModel();
            model.id = String.valueOf(info.aliId);
            model.title = info.name;
            model.img = info.headUrl;
            model.status = info.status;
            result.add(model);
        }
        return result;
    }
}
