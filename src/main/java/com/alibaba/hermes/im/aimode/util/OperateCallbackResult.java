/*
 * Carries the outcome of a project create or delete: operation code, project id and name, and
 * tracking source. The create and delete factories fix the code to 1 or 3 through build, the
 * is-methods test for those same codes, and buildTrackMap flattens a result into tracking
 * parameters.
 */
package com.alibaba.hermes.im.aimode.util;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;

public class OperateCallbackResult {
    public int operateType;
    public String projectId;
    public String projectName;
    public TrackFrom trackFrom;

    public boolean isCreateProject() {
        return operateType == 1;
    }

    public boolean isDeleteProject() {
        return operateType == 3;
    }

    public static OperateCallbackResult build(int operateType, String projectId, String projectName, TrackFrom trackFrom) {
        OperateCallbackResult result = new OperateCallbackResult();
        result.operateType = operateType;
        result.projectId = projectId;
        result.projectName = projectName;
        result.trackFrom = trackFrom;
        return result;
    }

    /**
     * A null result gives an empty TrackMap instead of failing; otherwise projectId seeds the map,
     * operateType and projectName are added, and the trackFrom entries are merged last.
     */
    public static TrackMap buildTrackMap(OperateCallbackResult result) {
        if (result == null) {
            return new TrackMap();
        }
        TrackMap trackMap = new TrackMap("projectId", result.projectId);
        trackMap.addMap("operateType", result.operateType);
        trackMap.addMap("projectName", result.projectName);
        trackMap.addMap(result.trackFrom);
        return trackMap;
    }

    public static OperateCallbackResult create(String projectId, String projectName, TrackFrom trackFrom) {
        return build(1, projectId, projectName, trackFrom);
    }

    public static OperateCallbackResult delete(String projectId, String projectName, TrackFrom trackFrom) {
        return build(3, projectId, projectName, trackFrom);
    }
}
