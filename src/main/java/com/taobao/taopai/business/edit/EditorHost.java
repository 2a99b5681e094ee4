package com.taobao.taopai.business.edit;

import android.widget.FrameLayout;

public interface EditorHost {
    FrameLayout getTextEditorLayer();
    Object getSupportFragmentManager();
}
