package com.taobao.taopai.stage;

public class TextureElement {
    private float mAlpha;
    private boolean mReadyState;

    public void setTexture(int p0, int p1, float[] p2) {
    }

    public void setReadyState(boolean readyState) {
        this.mReadyState = readyState;
    }

    public void onAttachStage() {
    }

    public void resetTexture() {
    }

    public void onDetachStage() {
    }

    /** Called with the stage time when it changes; a plain texture element has nothing to update. */
    public void onTimeChanged(float time) {
    }

    public void setAlpha(float alpha) {
        this.mAlpha = alpha;
    }
}
