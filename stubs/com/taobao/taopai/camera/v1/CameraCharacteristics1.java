/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.camera.v1): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.camera.v1;

public class CameraCharacteristics1 {
    public Object canDisableShutterSound;
    public Object flattened;
    public Object id;
    public Object lensFacing;
    public Object sensorOrientation;
}
