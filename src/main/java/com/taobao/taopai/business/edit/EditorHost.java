package com.taobao.taopai.business.edit;

import android.widget.FrameLayout;

/**
 * The activity that holds the editor's tabs.
 */
public interface EditorHost {

    /**
     * The layer over the preview where text layers are placed.
     */
    FrameLayout getTextEditorLayer();

    /**
     * Called when the cut tab has applied its cut to the project.
     */
    void onCutFinish();
}
