// Stand-in for the outside library com.taobao.android.alinnkit.entity (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alinnkit.entity;

public class FaceDetectionReport {
    public int faceID;
    public float[] keyPoints;
    public android.graphics.Rect rect;
    public float score;
}
