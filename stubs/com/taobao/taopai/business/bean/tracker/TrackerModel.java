/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.bean.tracker): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.bean.tracker;

public class TrackerModel {
    public Object bizInfo;
    public Object deviceLevel;
    public Object document;
    public Object fileSource;
    public Object mediaType;
    public Object missionId;
    public Object missionType;
    public Object performance;
    public Object render;
    public Object subMissionId;
    public Object usability;
}
