package com.alibaba.global.format.model;

/**
 * A region's time zone as the format config gives it: the zone id (for TimeZone.getTimeZone) and
 * the replacements for the zone's display name.
 */
public class TimeZoneDTO {
    public ZoneNameReplacement ZoneNameReplacement;
    public String zoneId;

    public TimeZoneDTO() {
    }

    public TimeZoneDTO(String zoneId, ZoneNameReplacement zoneNameReplacement) {
        this.zoneId = zoneId;
        this.ZoneNameReplacement = zoneNameReplacement;
    }
}
