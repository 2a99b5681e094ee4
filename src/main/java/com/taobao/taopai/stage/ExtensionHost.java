package com.taobao.taopai.stage;

import android.content.Context;
import com.taobao.taopai.mediafw.RenderStateOutputLink;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.RenderOutput;

public class ExtensionHost {
    private TextureOutputLink mCaptureOutput;
    private RenderStateOutputLink mRenderStateOutput;
    private SurfaceTextureImageHost mSourceImage;
    private DataHost mVisionData;

    public Object getCommandQueue() {
        return null;
    }

    public Context getContext() {
        return null;
    }

    public Object getBitmapLoader() {
        return null;
    }

    public void setCaptureOutput(TextureOutputLink p0) {
        this.mCaptureOutput = p0;
    }

    public Object getTracker() {
        return null;
    }

    public void setCanvasSize(int p0, int p1) {
    }

    public boolean hasPendingFrame() {
        return false;
    }

    public void notifyProgress() {
    }

    public void setVisionData(DataHost p0) {
        this.mVisionData = p0;
    }

    public long getScheduleInTimestamp() {
        return 0L;
    }

    public void setSourceImage(SurfaceTextureImageHost p0) {
        this.mSourceImage = p0;
    }

    public void setRenderOutput(RenderOutput p0, int p1, int p2) {
    }

    public void setRenderStateOutput(RenderStateOutputLink p0) {
        this.mRenderStateOutput = p0;
    }
}
