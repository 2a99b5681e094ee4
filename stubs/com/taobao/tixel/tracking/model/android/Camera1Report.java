/*
 * Stand-in for the Tixel device reports (com.taobao.tixel.tracking.model.android): a plain record that
 * is sent as JSON.
 */
package com.taobao.tixel.tracking.model.android;

import java.util.Map;

public class Camera1Report {
    public int id;
    public int lensFacing;
    public boolean canDisableShutterSound;
    public int sensorOrientation;
    public Map<String, String> parameters;
}
