/*
 * Holds one integer index that setIndex overwrites; it starts at zero.
 */
package com.taobao.taopai.business.drawing;

public class DrawingViewModel {
    private int mIndex;

    public DrawingViewModel(DrawingEditorModel drawingEditorModel, int p1) {
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }
}
