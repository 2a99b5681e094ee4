package com.taobao.taopai.dlc;

import androidx.databinding.ObservableList;

/**
 * A node of the downloadable content tree: a directory of nodes or a content item that loads on
 * demand.
 */
public interface ContentNode {
    ObservableList<? extends ContentNode> getChildNodes();

    boolean hasContent();

    boolean hasError();

    void loadContent();

    String getName();

    long getRuntimeId();

    void notifyChildChanged(ContentNode child, int index);

    default void notifyChange() {
    }
}
