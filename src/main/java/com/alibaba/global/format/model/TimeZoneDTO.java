// Written from the program's own callers: the members they use.
package com.alibaba.global.format.model;

public class TimeZoneDTO {
    public ZoneNameReplacement ZoneNameReplacement;
    public Object zoneId;

    public TimeZoneDTO(String arg0, ZoneNameReplacement arg1) {}
}
