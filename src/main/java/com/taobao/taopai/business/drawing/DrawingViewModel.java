package com.taobao.taopai.business.drawing;

public class DrawingViewModel {
    private int mIndex;

    public DrawingViewModel(DrawingEditorModel p0, int p1) {
    }

    public void setIndex(int p0) {
        this.mIndex = p0;
    }
}
