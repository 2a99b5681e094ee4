package com.alibaba.icbu.richtext.editor;

import com.alibaba.icbu.richtext.editor.interfaces.IRichTextEditorBridge;

/**
 * Process-wide singleton that holds at most one editor bridge. Each registration replaces the one
 * before it.
 */
public class RichTextEditorHelper {
    public static RichTextEditorHelper init(IRichTextEditorBridge editorManager) {
        RichTextEditorHelper helper = getInstance();
        helper.registerEditorManager(editorManager);
        return helper;
    }

    /**
     * 释放对应的编辑器模块
     */
    public void releaseTargetIRichTextEditorBridge(IRichTextEditorBridge editorManager) {
        // Clears the bridge only when the argument is the one now registered, so an older bridge
        // released late cannot drop a newer registration.
        if (editorManager != null && mEditorManager != null) {
            if (editorManager == mEditorManager || editorManager.equals(mEditorManager)) {
                mEditorManager = null;
            }
        }
    }

    private IRichTextEditorBridge mEditorManager;

    /**
     * The instance is created when Holder is first loaded, so class loading gives lazy,
     * thread-safe creation.
     */
    public static class Holder {
        private static final RichTextEditorHelper sInstance = new RichTextEditorHelper();

        private Holder() {
        }
    }

    private RichTextEditorHelper() {
    }

    public static IRichTextEditorBridge getEditorManager() {
        return getInstance().mEditorManager;
    }

    public static RichTextEditorHelper getInstance() {
        return Holder.sInstance;
    }

    public void registerEditorManager(IRichTextEditorBridge editorManager) {
        mEditorManager = editorManager;
    }
}
