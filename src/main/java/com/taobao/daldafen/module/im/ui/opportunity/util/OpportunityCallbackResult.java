/*
 * Carries one opportunity action's type, id, detail URL and tracking origin, and turns it into a
 * tracking map.
 */
package com.taobao.daldafen.module.im.ui.opportunity.util;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;

public class OpportunityCallbackResult {

    public int actionType;

    public String opportunityId;

    public String opportunityDetailUrl;

    public TrackFrom trackFrom;

    /**
     * Static factory that copies the four arguments as given. Nulls are kept.
     */
    public static OpportunityCallbackResult build(
        int actionType, String opportunityId, String opportunityDetailUrl, TrackFrom trackFrom) {
        OpportunityCallbackResult result = new OpportunityCallbackResult();
        result.actionType = actionType;
        result.opportunityId = opportunityId;
        result.opportunityDetailUrl = opportunityDetailUrl;
        result.trackFrom = trackFrom;
        return result;
    }

    public static TrackMap buildTrackMap(OpportunityCallbackResult opportunityCallbackResult) {
        // A null result gives an empty map, so callers always get a TrackMap they can pass on.
        if (opportunityCallbackResult == null) {
            return new TrackMap();
        }

        // Keys are opportunityId, actionType and detailUrl, and the trackFrom entries are added
        // last.
        return new TrackMap("opportunityId", opportunityCallbackResult.opportunityId)
            .addMap("actionType", opportunityCallbackResult.actionType)
            .addMap("detailUrl", opportunityCallbackResult.opportunityDetailUrl)
            .addMap(opportunityCallbackResult.trackFrom);
    }

}
