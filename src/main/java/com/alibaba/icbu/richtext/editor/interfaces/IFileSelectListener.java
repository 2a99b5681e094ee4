/*
 * Receives the outcome of a file pick: either a cancel or the list of chosen paths.
 */
package com.alibaba.icbu.richtext.editor.interfaces;

import java.util.List;

public interface IFileSelectListener {
    void onSelectCancel();

    void onSelectDone(List<String> pathList);
}
