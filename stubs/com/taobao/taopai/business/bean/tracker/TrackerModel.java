/*
 * Stand-in for the Taopai tracking beans (com.taobao.taopai.business.bean.tracker): plain records that
 * the session mission fills and sends as JSON.
 */
package com.taobao.taopai.business.bean.tracker;

import java.util.Map;

public class TrackerModel {
    public Usability usability;
    public Map<String, String> bizInfo;
    public String fileSource;
    public String mediaType;
    public String missionId;
    public int missionType;
    public String subMissionId;
    public int deviceLevel;
    public Object document;
    public Performance performance;
    public Render render;
}
