/*
 * Room details: bell settings and the anchor's aliId.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

public class RoomInfoModel {
    public LiveBellDTO liveBellDTO;
    public String aliIdAnchor;



    /**
     * Always returns a new model; a null input leaves liveBellDTO null, and aliIdAnchor is not set
     * here.
     */
    public static RoomInfoModel parseFromCreateInfo(LiveCreateInfoModel inforModel) {
        RoomInfoModel model = new RoomInfoModel();
        if (inforModel != null) {
            model.liveBellDTO = inforModel.liveBellDTO;
        }
        return model;
    }
}
