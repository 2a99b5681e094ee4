package com.alibaba.icbu.richtext.editor.core.data.track;

import java.util.Map;

/**
 * Receives the editor's events (open, send, close...) with optional extra arguments, for tracking.
 */
public interface IEditorTracker {
    void trackEditorEvent(int event, Map<String, String> args);
}
