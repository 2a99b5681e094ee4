/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.tracking.model.android): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.tracking.model.android;

public class Camera1Report {
    public Object canDisableShutterSound;
    public Object id;
    public Object lensFacing;
    public Object parameters;
    public Object sensorOrientation;
}
