package com.alibaba.ai.ui.base;

import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiParams;

/**
 * An AI view that shows a list of items the user can pick, and can ask for another list.
 */
public interface AiListViewInterface extends AiViewInterface {

    interface OnItemClickListener {
        /**
         * @param params the request the list came from
         * @param index  position of the picked item
         * @param text   text of the picked item
         */
        void onItemClick(AiParams params, int index, String text);
    }

    void refresh();

    void setOnItemClickListener(@Nullable OnItemClickListener listener);
}
