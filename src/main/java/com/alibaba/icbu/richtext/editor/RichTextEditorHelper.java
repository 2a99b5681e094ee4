package com.alibaba.icbu.richtext.editor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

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

    /**
     * The app's editor screen; the editor module names it by class so as not to depend on the app.
     */
    private static final String EDIT_ACTIVITY = "com.alibaba.hermes.im.richtext.RichTextEditActivity";
    private static final String EXTRA_RICH_TEXT_DATA = "rich_text_data";

    /**
     * Opens the rich-text editor screen with the draft (none when empty); the registered bridge
     * serves it. The editor takes its highlight colour from its own theme, so highlightColor
     * changes nothing there.
     */
    public void startEdit(Context context, String draft, int highlightColor) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, EDIT_ACTIVITY);
        if (!TextUtils.isEmpty(draft)) {
            intent.putExtra(EXTRA_RICH_TEXT_DATA, (CharSequence) draft);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("RichTextEditorHelper", "no editor screen", e);
        }
    }
}
