/*
 * Carries one tracking record: the event that triggered it, where it came from, and an optional
 * error text. getArgs turns the last two into an argument map.
 */
package android.alibaba.openatm.model;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ImChannelTrackModel {
    private final String mTriggerEvent;
    private final String mTrackFrom;
    private String mErrorInfo;

    public ImChannelTrackModel(String triggerEvent, String trackFrom) {
        this.mTriggerEvent = triggerEvent;
        this.mTrackFrom = trackFrom;
    }

    public ImChannelTrackModel(String triggerEvent, String trackFrom, String errorInfo) {
        this.mTriggerEvent = triggerEvent;
        this.mTrackFrom = trackFrom;
        this.mErrorInfo = errorInfo;
    }

    /**
     * A record whose source is the given track (its full page;start;path form); no track gives a
     * null source.
     */
    public ImChannelTrackModel(String triggerEvent, String errorInfo, android.alibaba.track.base.model.TrackFrom trackFrom) {
        // The argument order differs from the three-string constructor: here errorInfo comes
        // second and the track third.
        this(triggerEvent, trackFrom != null ? trackFrom.fromAll() : null, errorInfo);
    }

    public String getTriggerEvent() {
        return mTriggerEvent;
    }

    private String getErrorInfo() {
        try {
            // Encodes with the platform's default charset; if encoding throws, the raw text is
            // returned instead.
            return URLEncoder.encode(mErrorInfo);
        } catch (Exception e) {
        }
        return mErrorInfo;
    }

    public Map<String, String> getArgs() {
        Map<String, String> args = new HashMap<>();
        // The trackFrom key is always present, even when its value is null; errorInfo is added
        // only when it is non-empty.
        args.put("trackFrom", mTrackFrom);
        if (!TextUtils.isEmpty(mErrorInfo)) {
            args.put("errorInfo", getErrorInfo());
        }
        return args;
    }
}
