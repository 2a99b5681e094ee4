/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.stage.compat): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.stage.compat;

import com.taobao.android.alimedia.processor.GeometryData;
import com.taobao.android.face3d.FaceDataLayout;

public interface FaceShaperLayer extends Layer {
    void setShaperParameterSet(float[] parameterSet);

    void setFaceData(int width, int height, GeometryData<FaceDataLayout> faceData);
}
