package com.alibaba.im.common.api.pojo;

import android.alibaba.track.base.model.TrackFrom;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.im.common.contact.model.ContactRequestId;

import java.util.ArrayList;
import java.util.List;

/**
 * What a bulk contact request sends: the ids asked for with their chat tokens, the tribe
 * conversation the request is made in (if any) and where it was started from (for tracking).
 */
public class ContactRequestParam {

    private final List<ContactRequestId> requestIds;
    private final String tribeId;
    private TrackFrom trackFrom;

    public ContactRequestParam(List<ContactRequestId> requestIds, String tribeId) {
        this.requestIds = requestIds == null ? new ArrayList<>() : new ArrayList<>(requestIds);
        this.tribeId = tribeId;
    }

    public ContactRequestParam trackFrom(TrackFrom trackFrom) {
        this.trackFrom = trackFrom;
        return this;
    }

    /**
     * The ids in request order; entries without an id are left out.
     */
    @NonNull
    public List<String> getAliIds() {
        List<String> aliIds = new ArrayList<>(requestIds.size());
        for (ContactRequestId id : requestIds) {
            if (id != null && !TextUtils.isEmpty(id.aliId)) {
                aliIds.add(id.aliId);
            }
        }
        return aliIds;
    }

    /**
     * The chat tokens that are present, in request order.
     */
    @NonNull
    public List<String> getChatTokens() {
        List<String> tokens = new ArrayList<>(requestIds.size());
        for (ContactRequestId id : requestIds) {
            if (id != null && !TextUtils.isEmpty(id.aliId) && !TextUtils.isEmpty(id.chatToken)) {
                tokens.add(id.chatToken);
            }
        }
        return tokens;
    }

    public String getTribeId() {
        return tribeId;
    }

    public TrackFrom getTrackFrom() {
        return trackFrom;
    }

    @NonNull
    @Override
    public String toString() {
        return "ContactRequestParam{ids=" + requestIds.size() + ",tribeId=" + tribeId
                + ",trackFrom=" + trackFrom + "}";
    }
}
