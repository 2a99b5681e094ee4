package com.alibaba.hermes.im.model;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

import com.alibaba.hermes.im.model.impl.FirstIconOneClickChattingItem;
import com.alibaba.hermes.im.model.impl.VideoNotReplyChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the chat row of a system notice whose template needs its own kind of row; the other
 * templates get the common row, whose business handler gives text and action.
 */
public abstract class FirstIconOneClickItemCreator {

    /**
     * Template of the notice that a video or voice call was not answered.
     */
    private static final int TEMPLATE_VIDEO_VOICE_NOT_REPLY = 9506;

    private static final Map<Integer, FirstIconOneClickItemCreator> sCreators = new HashMap<>();

    static {
        sCreators.put(TEMPLATE_VIDEO_VOICE_NOT_REPLY, new FirstIconOneClickItemCreator() {
            @Override
            public FirstIconOneClickChattingItem createItem(Context context, ImMessage msg, int position,
                                                            PresenterChat presenter, PageTrackInfo pageTrackInfo) {
                return new VideoNotReplyChattingItem(context, msg, position, presenter, pageTrackInfo);
            }
        });
    }

    /**
     * @return the template's own row, or null when the template has none.
     */
    public static FirstIconOneClickChattingItem createFirstIconOneClickItem(int templateId, Context context, ImMessage msg,
                                                                           int position, PresenterChat presenter,
                                                                           PageTrackInfo pageTrackInfo) {
        FirstIconOneClickItemCreator creator = sCreators.get(templateId);
        return creator == null ? null : creator.createItem(context, msg, position, presenter, pageTrackInfo);
    }

    public abstract FirstIconOneClickChattingItem createItem(Context context, ImMessage msg, int position,
                                                             PresenterChat presenter, PageTrackInfo pageTrackInfo);
}
