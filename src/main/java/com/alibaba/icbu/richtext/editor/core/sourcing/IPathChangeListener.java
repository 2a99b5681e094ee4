/*
 * Callback receiving each directory path the file chooser fragment loads.
 */
package com.alibaba.icbu.richtext.editor.core.sourcing;

public interface IPathChangeListener {
    void onPathChange(String path);
}
