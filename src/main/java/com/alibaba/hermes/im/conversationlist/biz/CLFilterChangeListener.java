package com.alibaba.hermes.im.conversationlist.biz;

import java.util.List;

/**
 * Told when the filters of the conversation list change, with the filters now chosen.
 *
 * @param <T> the filter's type
 */
public interface CLFilterChangeListener<T> {

    void onFilterChange(List<T> filters);
}
