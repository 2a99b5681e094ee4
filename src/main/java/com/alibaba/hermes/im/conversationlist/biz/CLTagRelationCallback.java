package com.alibaba.hermes.im.conversationlist.biz;

/**
 * Told when the relations between tags and conversations have been loaded or changed.
 *
 * @param <T> the relations' type
 */
public interface CLTagRelationCallback<T> {

    void onSuccess(T relations);
}
